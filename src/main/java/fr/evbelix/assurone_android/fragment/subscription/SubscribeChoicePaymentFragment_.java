/*
 * Runs the parent payment-choice fragment with its layout, view fields and click handlers bound,
 * and moves some of its methods onto chosen threads. onCreate registers this object on its own
 * view-change notifier. onCreateView stores the root view, and onViewCreated then fires the
 * notifier so onViewChanged can look up every field through internalFindViewById. recapCotisation,
 * goToRecap, displayError and the progress-bar methods are posted to the main thread, while
 * verifyIbanBic, sendSouscription, refreshToken and updateNewContrat run on a background executor.
 * onDestroyView drops the root and the bound fields, and the nested builder creates this subclass
 * with arguments attached.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscribeChoicePaymentFragment_
    extends fr.evbelix.assurone_android.fragment.subscription.SubscribeChoicePaymentFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView. It is null before the view exists and after onDestroyView,
     * and internalFindViewById returns null in those states.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance, so listeners registered during onCreate reach this
     * fragment's views and no other component's.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier so that init_ registers this fragment
        // on onViewChangedNotifier_. Restoring the previous notifier afterwards leaves other
        // components created around the same time unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The parent's onCreate runs after registration, so the listener is already in place.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Without a root view every lookup yields null, and onViewChanged would then store null in
        // each field.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes precedence, and the layout is inflated only when the
        // parent returns null. attachToRoot is false because the fragment manager adds the view to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_subsc_fractio_choice, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields lets the destroyed view tree be released while the fragment lives
        // on, for example on a back stack. onViewChanged binds them again when a new view is
        // created.
        contentView_ = null;
        textFractionnement = null;
        layoutResumePayMode = null;
        textModePaiement = null;
        textDateModePaiement = null;
        titlePart = null;
        layoutChoicePayMode = null;
        btRibValidate = null;
        progressBarValidate = null;
        layoutRibText = null;
        ibanText = null;
        photoRib = null;
        ribFrame = null;
        progressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound only after super.onViewCreated returns, so the parent's onViewCreated
        // cannot rely on them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments through FragmentBuilder_.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout gives null, and the cast passes null through. A view of
        // another type throws ClassCastException.
        textFractionnement = ((TextView) hasViews.internalFindViewById(R.id.fractio_texte_subcr));
        layoutResumePayMode = hasViews.internalFindViewById(R.id.layout_pay_mode);
        textModePaiement = ((TextView) hasViews.internalFindViewById(R.id.mode_paiement_subcr));
        textDateModePaiement = ((TextView) hasViews.internalFindViewById(R.id.date_mode_paiement_subcr));
        titlePart = ((TextView) hasViews.internalFindViewById(R.id.title_part));
        layoutChoicePayMode = hasViews.internalFindViewById(R.id.layout_choice_pay_mode);
        btRibValidate = ((Button) hasViews.internalFindViewById(R.id.bt_rib_validate));
        progressBarValidate = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_send_souscr));
        layoutRibText = hasViews.internalFindViewById(R.id.layout_rib_text);
        ibanText = ((TextView) hasViews.internalFindViewById(R.id.iban_subcr));
        photoRib = ((TextView) hasViews.internalFindViewById(R.id.photo_rib));
        ribFrame = hasViews.internalFindViewById(R.id.rib_frame);
        progressBar = hasViews.internalFindViewById(R.id.layout_progress_photo);
        // These two views are used only to attach click handlers and are not kept in fields.
        View view_text_item_fractio_cb = hasViews.internalFindViewById(R.id.text_item_fractio_cb);
        View view_text_item_fractio_prelev = hasViews.internalFindViewById(R.id.text_item_fractio_prelev);
        // Each handler is attached only if its view exists, so a layout without that id just has
        // no handler.
        if (view_text_item_fractio_cb!= null) {
            view_text_item_fractio_cb.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscribeChoicePaymentFragment_.this.goToCB();
                }

            }
            );
        }
        if (view_text_item_fractio_prelev!= null) {
            view_text_item_fractio_prelev.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscribeChoicePaymentFragment_.this.goToPrelevement();
                }

            }
            );
        }
        if (btRibValidate!= null) {
            btRibValidate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscribeChoicePaymentFragment_.this.goToResume();
                }

            }
            );
        }
    }

    @Override
    public void recapCotisation(final boolean isNewRib) {
        // The parent's method is queued to the main thread with no delay, so the caller does not
        // wait for it to finish.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the parent's implementation. A plain call would
                // re-enter this override and post again without end.
                SubscribeChoicePaymentFragment_.super.recapCotisation(isNewRib);
            }

        }
        , 0L);
    }

    @Override
    public void goToRecap() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeChoicePaymentFragment_.super.goToRecap();
            }

        }
        , 0L);
    }

    @Override
    public void displayError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeChoicePaymentFragment_.super.displayError(msg);
            }

        }
        , 0L);
    }

    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeChoicePaymentFragment_.super.hideProgressBar();
            }

        }
        , 0L);
    }

    @Override
    public void displayProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeChoicePaymentFragment_.super.displayProgressBar();
            }

        }
        , 0L);
    }

    @Override
    public void hideProgressBarValidate() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeChoicePaymentFragment_.super.hideProgressBarValidate();
            }

        }
        , 0L);
    }

    @Override
    public void displayProgressBarValidate() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SubscribeChoicePaymentFragment_.super.displayProgressBarValidate();
            }

        }
        , 0L);
    }

    @Override
    public void verifyIbanBic() {
        // The parent's check runs on a background thread and the caller returns at once, so any
        // result must come back through the main-thread methods above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SubscribeChoicePaymentFragment_.super.verifyIbanBic();
                } catch (Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler on the
                    // worker thread, so it is reported there rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendSouscription() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SubscribeChoicePaymentFragment_.super.sendSouscription();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The parameters are final so the anonymous task can capture them for the deferred call.
     */
    @Override
    public void refreshToken(final String type, final String nouveauRefContrat) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SubscribeChoicePaymentFragment_.super.refreshToken(type, nouveauRefContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void updateNewContrat(final String nouveauRefContrat) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    SubscribeChoicePaymentFragment_.super.updateNewContrat(nouveauRefContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SubscribeChoicePaymentFragment>
    {


        /**
         * build returns this subclass rather than the plain parent, so the fragment gets view
         * binding and thread routing. The builder's args become its arguments.
         */
        @Override
        public SubscribeChoicePaymentFragment build() {
            SubscribeChoicePaymentFragment_ fragment_ = new SubscribeChoicePaymentFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
