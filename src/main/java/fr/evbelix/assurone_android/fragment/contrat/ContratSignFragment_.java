/*
 * Subclass that binds ContratSignFragment's view fields and click handlers and moves its marked
 * methods onto the right threads. onCreate registers the fragment with its own view-changed
 * notifier. onViewCreated fires that notifier, and onViewChanged then looks up each view and
 * attaches listeners that call the base click methods. The four UI methods are posted to the main
 * thread through UiThreadExecutor, and the four network methods run as BackgroundExecutor tasks;
 * because the base class reaches them through virtual calls, every step of a sign or refresh chain
 * passes through these overrides.
 */
package fr.evbelix.assurone_android.fragment.contrat;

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

public final class ContratSignFragment_
    extends ContratSignFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this instance, so the registration in init_ reaches only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared current notifier is swapped for this one while init_ runs, so
        // registerOnViewChangedListener attaches to it. The previous notifier is restored
        // afterwards, leaving any outer registration intact.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, because lookups go through
     * contentView_ only.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment's view is used if it supplies one; otherwise fragment_subsc_sign is
        // inflated without attaching it to the container, and the fragment manager attaches the
        // returned view.
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_subsc_sign, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view and every bound widget along with the view hierarchy; these fields stay
        // null until onViewChanged binds a new view.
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
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that contentView_ is set, so internalFindViewById can resolve
        // the ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Each lookup is cast to the field's declared type. A missing id leaves the field null, and
     * the null checks below then skip its listener. Each listener calls the base click method,
     * which in turn reaches the threaded overrides further down.
     */
    public void onViewChanged(HasViews hasViews) {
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
        if (openContrat != null) {
            openContrat.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ContratSignFragment_.this.openContrat();
                }

            }
            );
        }
        if (openSepa != null) {
            openSepa.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ContratSignFragment_.this.openSepa();
                }

            }
            );
        }
        if (btSignContrat != null) {
            btSignContrat.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ContratSignFragment_.this.signContrat();
                }

            }
            );
        }
        if (btSignSepa != null) {
            btSignSepa.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ContratSignFragment_.this.signSepa();
                }

            }
            );
        }
        if (btOpenContrat != null) {
            btOpenContrat.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    ContratSignFragment_.this.goToContratActivity();
                }

            }
            );
        }
    }

    public void closeBtSigned(final Boolean isContrat) {
        // Posts the base body to the main thread with no delay. The base closeBtSigned calls
        // progressDialogDismiss, which is posted again through its own override.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ContratSignFragment_.super.closeBtSigned(isContrat);
            }

        }
        , 0);
    }

    public void progressDialogDismiss() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ContratSignFragment_.super.progressDialogDismiss();
            }

        }
        , 0);
    }

    public void displayError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ContratSignFragment_.super.displayError(message);
            }

        }
        , 0);
    }

    public void displayProgressDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                ContratSignFragment_.super.displayProgressDialog();
            }

        }
        , 0);
    }

    public void openDocument(final Boolean isContrat) {
        // Runs the base body on a background executor thread. Any Throwable the base method does
        // not catch itself, such as an unchecked exception, goes to the default uncaught exception
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ContratSignFragment_.super.openDocument(isContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs the refresh off the UI thread; the step it re-runs is dispatched again through the
     * matching override below, as a new task.
     */
    public void refreshToken(final String type, final String refContrat, final Boolean isContrat) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ContratSignFragment_.super.refreshToken(type, refContrat, isContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void signDocument(final Boolean isContrat) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ContratSignFragment_.super.signDocument(isContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public void updateContratWS(final String refContrat, final Boolean isContrat) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ContratSignFragment_.super.updateContratWS(refContrat, isContrat);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * build() returns this subclass with the builder's arguments attached, so the view binding and
     * thread dispatch above apply even though the declared return type is the base class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ContratSignFragment>
    {


        @Override
        public ContratSignFragment build() {
            ContratSignFragment_ fragment_ = new ContratSignFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
