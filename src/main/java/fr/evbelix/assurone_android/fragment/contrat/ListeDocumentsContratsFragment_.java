/*
 * Wraps the contract-documents list fragment with the AndroidAnnotations plumbing it relies on: it
 * injects two REST helpers, inflates fragment_liste_documents, binds five views and moves chosen
 * methods onto the right thread. Creation runs in a fixed order. onCreate registers the fragment
 * with its own OnViewChangedNotifier and injects the helpers, onCreateView keeps the root view,
 * and onViewCreated fires the notifier so onViewChanged can look the views up in that root.
 * Methods that fetch documents, refresh tokens or download files run on a background thread, while
 * methods that change the screen are posted to the main thread; each then calls the superclass
 * body with the same arguments. Instances should come from builder(), which returns this subclass
 * so these overrides are in effect.
 */
package fr.evbelix.assurone_android.fragment.contrat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.AvisEcheances;
import fr.evbelix.assurone_android.model.Contrat;
import fr.evbelix.assurone_android.model.Piece;
import fr.evbelix.assurone_android.rest.AssurOneRestServicePost_;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * HasViews supplies the lookup that onViewChanged uses, and OnViewChangedListener is what the
 * notifier calls back.
 */
public final class ListeDocumentsContratsFragment_
    extends ListeDocumentsContratsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView; it is null before that call and again after
     * onDestroyView, so internalFindViewById returns null during those periods.
     */
    private View contentView_;
    /**
     * Per-fragment notifier; the listener registered in init_ is stored here, so notifyViewChanged
     * in onViewCreated reaches only this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this fragment's notifier as the current static one and returns
        // the one it displaced, so the registration made inside init_ is recorded on
        // onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so restServiceUtil and restServicePost are already set
        // when the superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the displaced notifier back keeps later registrations by other components off
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root to search, so every lookup
        // yields null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass takes precedence; the layout below is inflated only
        // when the superclass supplies none.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself; passing the container still lets the root's layout params be
            // resolved.
            contentView_ = inflater.inflate(R.layout.fragment_liste_documents, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and each bound view lets the old hierarchy be released while the
        // fragment instance lives on, for example on the back stack; the next onViewCreated binds
        // them again.
        contentView_ = null;
        listeDocTitre = null;
        listeDocSoustitre = null;
        listViewDocuments = null;
        progressBar = null;
        textModeDeconnecte = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getActivity() is usable here because onCreate runs after the fragment is attached; a
        // fresh AssurOneRestServicePost_ is constructed on every onCreate.
        restServiceUtil = AssurOneRestUtil_.getInstance_(getActivity());
        restServicePost = new AssurOneRestServicePost_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens only after super.onViewCreated returns, so the view fields are still
        // unassigned while the superclass onViewCreated runs.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ListeDocumentsContratsFragment_.FragmentBuilder_ builder() {
        return new ListeDocumentsContratsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the inflated layout leaves its field null instead of failing here,
        // while a view of another class fails the cast with ClassCastException.
        listeDocTitre = ((TextView) hasViews.internalFindViewById(R.id.list_docs_title));
        listeDocSoustitre = ((TextView) hasViews.internalFindViewById(R.id.list_docs_subtitle));
        listViewDocuments = ((ListView) hasViews.internalFindViewById(R.id.liste_documents_contrat));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarDocumentsContrat));
        textModeDeconnecte = ((TextView) hasViews.internalFindViewById(R.id.text_mode_deconnecte_document));
    }

    @Override
    public void hideOfflineBanniere() {
        // Posted to the main thread with zero delay so it can be called from any thread; the
        // caller does not wait, and the superclass body runs later on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListeDocumentsContratsFragment_.super.hideOfflineBanniere();
            }

        }
        , 0);
    }

    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListeDocumentsContratsFragment_.super.hideProgressBar();
            }

        }
        , 0);
    }

    @Override
    public void resumeProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListeDocumentsContratsFragment_.super.resumeProgressBar();
            }

        }
        , 0);
    }

    @Override
    public void createAdapterDocuments() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListeDocumentsContratsFragment_.super.createAdapterDocuments();
            }

        }
        , 0);
    }

    @Override
    public void hideLoadingPdf() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListeDocumentsContratsFragment_.super.hideLoadingPdf();
            }

        }
        , 0);
    }

    @Override
    public void displayError(final String message) {
        // message is captured by the Runnable and passed on when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListeDocumentsContratsFragment_.super.displayError(message);
            }

        }
        , 0);
    }

    @Override
    public void displayError(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListeDocumentsContratsFragment_.super.displayError(message);
            }

        }
        , 0);
    }

    @Override
    public void displayEmptyList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListeDocumentsContratsFragment_.super.displayEmptyList();
            }

        }
        , 0);
    }

    @Override
    public void createAdapterPhotos(final String type, final List<Piece> listPiece) {
        // listPiece is captured by reference, so changes made to that list before the posted task
        // runs are seen by createAdapterPhotos.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ListeDocumentsContratsFragment_.super.createAdapterPhotos(type, listPiece);
            }

        }
        , 0);
    }

    @Override
    public void getDocuments(final Contrat contrat) {
        // Runs the superclass getDocuments on a BackgroundExecutor thread with no delay, so this
        // call returns before the work is done.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListeDocumentsContratsFragment_.super.getDocuments(contrat);
                } catch (Throwable e) {
                    // Any Throwable, errors included, is handed to the default uncaught-exception
                    // handler together with the worker thread, so a failure surfaces there instead
                    // of ending inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void refreshToken(final String type, final String refContrat, final String typeDocument) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListeDocumentsContratsFragment_.super.refreshToken(type, refContrat, typeDocument);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void getTelechargerAvisEcheance(final AvisEcheances ae, final Boolean openPdf) {
        // openPdf is a boxed Boolean passed through as is, so a null value reaches the superclass
        // unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListeDocumentsContratsFragment_.super.getTelechargerAvisEcheance(ae, openPdf);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void refreshTokenAE(final AvisEcheances ae, final Boolean openPdf) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListeDocumentsContratsFragment_.super.refreshTokenAE(ae, openPdf);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    public void downloadFile(final String fileURL, final String title) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ListeDocumentsContratsFragment_.super.downloadFile(fileURL, title);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds this subclass and not the plain ListeDocumentsContratsFragment, so the
     * thread-dispatching overrides and view binding are in effect; the declared return type is
     * still the base class.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ListeDocumentsContratsFragment_.FragmentBuilder_, ListeDocumentsContratsFragment>
    {


        @Override
        public ListeDocumentsContratsFragment build() {
            ListeDocumentsContratsFragment_ fragment_ = new ListeDocumentsContratsFragment_();
            // args is the Bundle filled through the builder; setArguments must be applied before
            // the fragment is added, and the system hands these arguments back when it recreates
            // the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
