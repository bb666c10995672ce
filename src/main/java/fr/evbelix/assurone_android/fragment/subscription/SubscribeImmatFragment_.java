/*
 * Subclass of SubscribeImmatFragment that supplies what its annotations ask for: it inflates the
 * layout, binds the six view fields and the validate button's click, and sends each UI-thread or
 * background method through an executor. onCreate registers this object as a view listener, then
 * onViewCreated fires the notifier so onViewChanged fills the fields before onStart reads them.
 * onDestroyView clears them again, which is why hideProgressBar and displayProgressBar test for
 * null.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscribeImmatFragment_
  extends SubscribeImmatFragment
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment's own notifier is swapped in only while init_ runs, so
    // registerOnViewChangedListener attaches this fragment to it; the previous notifier is put
    // back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView and after onDestroyView, so onViewChanged can bind null
    // fields in those windows.
    return ((contentView_ == null)?null:contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The superclass gets the first chance to supply a view; only if it returns null is the layout
    // inflated, with attachToRoot false because the fragment manager adds it to the container
    // itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_subsc_immatriculation, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Dropping the view references lets the old views be collected while the fragment waits on the
    // back stack; when Back returns here, onCreateView and onViewChanged bind fresh ones before
    // onStart uses them.
    this.contentView_ = null;
    this.immatField = null;
    this.textKm = null;
    this.kmField = null;
    this.btValidate = null;
    this.dateEffectGarantie = null;
    this.progressBarImmat = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static SubscribeImmatFragment_.FragmentBuilder_ builder() {
    return new SubscribeImmatFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup goes through internalFindViewById, so an id absent from the layout leaves the
    // field null instead of throwing.
    immatField = ((EditText) hasViews.internalFindViewById(R.id.text_immat_subsc));
    textKm = ((TextView) hasViews.internalFindViewById(R.id.text_km_subsc));
    kmField = ((EditText) hasViews.internalFindViewById(R.id.km_subsc));
    btValidate = ((Button) hasViews.internalFindViewById(R.id.bt_validate_immat));
    dateEffectGarantie = ((TextView) hasViews.internalFindViewById(R.id.text_date_garantie));
    progressBarImmat = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarImmat));
    {
      View view = hasViews.internalFindViewById(R.id.bt_validate_immat);
      if (view!= null) {
        // A click calls nextScreen on this instance, which resets the token-retry flag and starts
        // verifyImmat.
        view.setOnClickListener(new View.OnClickListener() {


          @Override
          public void onClick(View view) {
            SubscribeImmatFragment_.this.nextScreen();
          }

        }
        );
      }
    }
  }

  @Override
  public void popupWarningImmat() {
    // Callers such as verifyImmat run on a background thread, so the superclass body is handed to
    // the main-thread executor with no delay before it touches any view.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SubscribeImmatFragment_.super.popupWarningImmat();
      }

    }
    , 0);
  }

  @Override
  public void goToDateEffect() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SubscribeImmatFragment_.super.goToDateEffect();
      }

    }
    , 0);
  }

  @Override
  public void displayError(final String msg) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SubscribeImmatFragment_.super.displayError(msg);
      }

    }
    , 0);
  }

  @Override
  public void hideProgressBar() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SubscribeImmatFragment_.super.hideProgressBar();
      }

    }
    , 0);
  }

  @Override
  public void displayProgressBar() {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        SubscribeImmatFragment_.super.displayProgressBar();
      }

    }
    , 0);
  }

  @Override
  public void verifyImmat() {
    // Runs the web service check off the main thread; any throwable from it is passed to the
    // default uncaught-exception handler instead of being dropped.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          SubscribeImmatFragment_.super.verifyImmat();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  @Override
  public void refreshToken() {
    // Also runs in the background; because the superclass body calls verifyImmat after a
    // successful refresh, the retry is queued as a new background task.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          SubscribeImmatFragment_.super.refreshToken();
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  public static class FragmentBuilder_
      extends FragmentBuilder<SubscribeImmatFragment_.FragmentBuilder_, SubscribeImmatFragment>
  {


    @Override
    public SubscribeImmatFragment build() {
      // Creating the subclass keeps the view binding and thread routing, and the arguments
      // collected by the builder are attached before the fragment is returned.
      SubscribeImmatFragment_ fragment_ = new SubscribeImmatFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
