/*
 * Binds the layout views to the parent's fields, connects click listeners to the parent's
 * handlers, and moves the annotated methods onto the right thread. During onCreate the fragment
 * registers as a listener on its own notifier; onViewCreated then fires onViewChanged, which finds
 * the views, and onDestroyView clears them. The @UiThread methods are posted through
 * UiThreadExecutor and the @Background ones run through BackgroundExecutor, each calling the
 * parent's implementation. A nested builder creates instances carrying arguments.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import fr.evbelix.assurone_android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscribeSignFragment_
    extends SubscribeSignFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root returned by onCreateView; internalFindViewById searches it and returns null once
     * onDestroyView has cleared it.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is swapped in only around init_ and super.onCreate, so the registration
        // in init_ attaches this fragment to it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses a view from the parent's onCreateView if there is one, otherwise inflates the
        // layout without attaching it, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_subsc_sign, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and every view field releases the destroyed hierarchy; the next
        // onCreateView and onViewCreated bind them again.
        contentView_ = null;
        openContrat = null;
        progressBarOpenDocContrat = null;
        openSepa = null;
        progressBarOpenDocSepa = null;
        signContratLayout = null;
        progressBarSignContrat = null;
        signSepaLayout = null;
        progressBarSignSepa = null;
        signatureContratLayout = null;
        btSignContrat = null;
        btSignSepa = null;
        infoOpenContrat = null;
        btOpenContrat = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists, so the fields are bound before onStart reads
        // openSepa and signSepaLayout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SubscribeSignFragment_.FragmentBuilder_ builder() {
        return new SubscribeSignFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null; the casts require the layout types
        // to match.
        openContrat = ((TextView) hasViews.internalFindViewById(R.id.open_contrat));
        progressBarOpenDocContrat = ((ProgressBar) hasViews.internalFindViewById(R.id.progressbar_open_doc_contrat));
        openSepa = ((TextView) hasViews.internalFindViewById(R.id.open_sepa));
        progressBarOpenDocSepa = ((ProgressBar) hasViews.internalFindViewById(R.id.progressbar_open_doc_sepa));
        signContratLayout = ((ExpandableRelativeLayout) hasViews.internalFindViewById(R.id.sign_contrat_layout));
        progressBarSignContrat = ((ProgressBar) hasViews.internalFindViewById(R.id.progressbar_sign_contrat));
        signSepaLayout = ((ExpandableRelativeLayout) hasViews.internalFindViewById(R.id.sign_sepa_layout));
        progressBarSignSepa = ((ProgressBar) hasViews.internalFindViewById(R.id.progressbar_sign_sepa));
        signatureContratLayout = hasViews.internalFindViewById(R.id.signature_contrat_layout);
        btSignContrat = ((Button) hasViews.internalFindViewById(R.id.bt_sign_contrat));
        btSignSepa = ((Button) hasViews.internalFindViewById(R.id.bt_sign_sepa));
        infoOpenContrat = ((TextView) hasViews.internalFindViewById(R.id.info_open_contrat));
        btOpenContrat = ((Button) hasViews.internalFindViewById(R.id.bt_open_contrat));
        {
            // A listener is only added when the view exists; the click calls the parent handler,
            // which clears the token flag and starts the action.
            View view = hasViews.internalFindViewById(R.id.open_contrat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        openContrat();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.open_sepa);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        openSepa();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bt_sign_contrat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        signContrat();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bt_sign_sepa);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        signSepa();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.bt_open_contrat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        goToContratActivity();
                    }

                }
                );
            }
        }
    }

    @Override
    public void closeBtSigned(final Boolean isContrat) {
        // Posts the parent's closeBtSigned to the main thread with no delay, so signDocument's
        // background chain can call it.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SubscribeSignFragment_.super.closeBtSigned(isContrat);
            }

        }
        , 0L);
    }

    @Override
    public void displayError(final String message) {
        // Lets background methods show errors: the parent's toast code is posted to the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SubscribeSignFragment_.super.displayError(message);
            }

        }
        , 0L);
    }

    @Override
    public void displayProgressDialog() {
        // The dialog is created on the main thread even when openDocument or signDocument ask for
        // it from the background.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SubscribeSignFragment_.super.displayProgressDialog();
            }

        }
        , 0L);
    }

    @Override
    public void progressDialogDismiss() {
        // Dismissal is also posted, so it comes after a show posted earlier.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SubscribeSignFragment_.super.progressDialogDismiss();
            }

        }
        , 0L);
    }

    @Override
    public void openDocument(final Boolean isContrat) {
        // Runs the parent's openDocument as a background task; any Throwable it throws is passed
        // to the thread's default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SubscribeSignFragment_.super.openDocument(isContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void refreshToken(final String type, final String refContrat, final Boolean isContrat) {
        // Called from another background task, this queues a new task, so the refresh and the
        // replayed action run as new background work.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SubscribeSignFragment_.super.refreshToken(type, refContrat, isContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void signDocument(final Boolean isContrat) {
        // Runs the parent's signDocument in the background; a Throwable goes to the default
        // uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SubscribeSignFragment_.super.signDocument(isContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateContratWS(final String refContrat, final Boolean isContrat) {
        // Queued again from signDocument or refreshToken, so the contract fetch runs as its own
        // background task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            public void execute() {
                try {
                    SubscribeSignFragment_.super.updateContratWS(refContrat, isContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * build creates this subclass rather than the parent, so views and threading are wired, and it
     * passes the arguments collected by FragmentBuilder.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SubscribeSignFragment_.FragmentBuilder_, SubscribeSignFragment>
    {


        @Override
        public SubscribeSignFragment build() {
            SubscribeSignFragment_ fragment_ = new SubscribeSignFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
