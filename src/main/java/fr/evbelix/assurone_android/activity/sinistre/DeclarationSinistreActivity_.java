/*
 * Subclass of DeclarationSinistreActivity that binds the layout's views into the inherited fields,
 * attaches the click and selection listeners, and moves selected parent methods onto the UI thread
 * or a background executor. During onCreate, this instance's notifier is made current while init_
 * registers the activity as a view listener and sets the REST helper. The later setContentView
 * call fires the notifier, and that lookup runs onViewChanged. Display methods post their parent
 * call through UiThreadExecutor, while network methods run theirs on BackgroundExecutor.
 * IntentBuilder_ starts the activity from a Context, a framework Fragment or a support Fragment.
 */
package fr.evbelix.assurone_android.activity.sinistre;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.components.SinistreAuto;
import fr.evbelix.assurone_android.components.SinistreMoto;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("Registered")
public final class DeclarationSinistreActivity_
    extends DeclarationSinistreActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance; listeners registered while it is the current notifier are attached
     * to it, and it is fired on each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ targets it; the
        // previous notifier is put back right after super.onCreate so later registrations
        // elsewhere are not captured.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so the listener and restServiceUtil are already in
        // place when that code executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Placed after the notifier swap is undone; the override below fires onViewChanged, so
        // every view field stays null until this call returns.
        setContentView(R.layout.activity_declaration_sinistre);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Fills the inherited restServiceUtil field from the AssurOneRestUtil_ factory, with this
        // activity as context.
        restServiceUtil = AssurOneRestUtil_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three setContentView variants notify, so the view fields are bound again whenever
        // the content view is replaced.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets notifier listeners resolve views through the HasViews interface.
        return findViewById(id);
    }

    /**
     * Callers chain extras onto the returned builder and then start it, for example
     * intent(context).start().
     */
    public static DeclarationSinistreActivity_.IntentBuilder_ intent(Context context) {
        return new DeclarationSinistreActivity_.IntentBuilder_(context);
    }

    public static DeclarationSinistreActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new DeclarationSinistreActivity_.IntentBuilder_(fragment);
    }

    public static DeclarationSinistreActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new DeclarationSinistreActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is not in the current layout, which is why listeners
        // are only attached after the null checks below.
        spinnerModel = ((Spinner) hasViews.internalFindViewById(R.id.spinner_model));
        spinnerNature = ((Spinner) hasViews.internalFindViewById(R.id.spinner_nature));
        damageDate = ((EditText) hasViews.internalFindViewById(R.id.text_date_damage));
        sinistreAutoLayout = ((SinistreAuto) hasViews.internalFindViewById(R.id.sinistre_auto_layout));
        sinistreMotoLayout = ((SinistreMoto) hasViews.internalFindViewById(R.id.sinistre_moto_layout));
        sinistreMrhText = ((EditText) hasViews.internalFindViewById(R.id.sinistre_mrh_text));
        progressBarSend = ((ProgressBar) hasViews.internalFindViewById(R.id.progressbar_send_declaration_sinistre));
        buttonValidate = ((Button) hasViews.internalFindViewById(R.id.bt_validate_sinistre));
        schema = ((RelativeLayout) hasViews.internalFindViewById(R.id.schema_layout));
        optionText = ((TextView) hasViews.internalFindViewById(R.id.text_option));
        optionfleche = ((ImageView) hasViews.internalFindViewById(R.id.option_fleche));
        progressBarNature = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarNatureSinistre));
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        // Looked up only to attach its click handler; it is not kept in a field.
        View view_option_title = hasViews.internalFindViewById(R.id.option_title);
        if (damageDate!= null) {
            damageDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclarationSinistreActivity_.this.openCalendar();
                }

            }
            );
        }
        if (view_option_title!= null) {
            view_option_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclarationSinistreActivity_.this.clickOnOptionnel();
                }

            }
            );
        }
        if (buttonValidate!= null) {
            buttonValidate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DeclarationSinistreActivity_.this.validateDamage();
                }

            }
            );
        }
        if (spinnerModel!= null) {
            spinnerModel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                public void onNothingSelected(AdapterView<?> parent) {
                    // With no selection the parent receives false and -1; a real selection passes
                    // true and the index, for example 2 for the third entry.
                    DeclarationSinistreActivity_.this.selectModel(false, (-1));
                }

                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    DeclarationSinistreActivity_.this.selectModel(true, position);
                }

            }
            );
        }
    }

    /**
     * The display overrides below all hand their parent call to UiThreadExecutor with no delay, so
     * background work such as updateNatureSinistre can call them directly.
     */
    @Override
    public void updateSpinnerNatureSinistre(final List<String> listNature) {
        // The parameter is final so the runnable can capture it; the same holds for the message
        // arguments below.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DeclarationSinistreActivity_.super.updateSpinnerNatureSinistre(listNature);
            }

        }
        , 0);
    }

    @Override
    public void displayError(final String message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DeclarationSinistreActivity_.super.displayError(message);
            }

        }
        , 0);
    }

    @Override
    public void displaySuccess(final int message) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DeclarationSinistreActivity_.super.displaySuccess(message);
            }

        }
        , 0);
    }

    /**
     * hideProgressBar and displayProgressBar are posted like the other display methods, so they
     * are ordered with them on the main thread.
     */
    @Override
    public void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DeclarationSinistreActivity_.super.hideProgressBar();
            }

        }
        , 0);
    }

    @Override
    public void displayProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DeclarationSinistreActivity_.super.displayProgressBar();
            }

        }
        , 0);
    }

    /**
     * The nature-spinner progress bar is handled separately from the send progress bar, but it is
     * posted the same way.
     */
    @Override
    public void hideProgressBarNature() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DeclarationSinistreActivity_.super.hideProgressBarNature();
            }

        }
        , 0);
    }

    @Override
    public void displayProgressBarNature() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DeclarationSinistreActivity_.super.displayProgressBarNature();
            }

        }
        , 0);
    }

    @Override
    public void updateNatureSinistre(final String refContrat) {
        // The parent body runs on BackgroundExecutor as a task with empty id and serial and zero
        // delay, so this override returns at once to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DeclarationSinistreActivity_.super.updateNatureSinistre(refContrat);

                } catch (Throwable e) {
                    // Anything the parent throws on the worker thread is passed to the process
                    // default uncaught handler rather than being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);

                }
            }

        }
        );
    }

    /**
     * Uses the same background pattern; the damages list is captured and sent by the parent off
     * the main thread.
     */
    @Override
    public void sendDeclaration(final List<String> damages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DeclarationSinistreActivity_.super.sendDeclaration(damages);

                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);

                }
            }

        }
        );
    }

    /**
     * Token refresh is also moved off the main thread; both arguments are passed through unchanged
     * to the parent.
     */
    @Override
    public void refreshToken(final String refContrat, final List<String> damages) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    DeclarationSinistreActivity_.super.refreshToken(refContrat, damages);

                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);

                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DeclarationSinistreActivity_.IntentBuilder_>
    {

        /**
         * The constructor used sets at most one of these two fields; startForResult checks them to
         * decide who launches the intent.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DeclarationSinistreActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the builder's context.
            super(fragment.getActivity(), DeclarationSinistreActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), DeclarationSinistreActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment first, then framework fragment, then an Activity
            // context through ActivityCompat; the result is delivered to whichever of these
            // started it.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A context that is not an Activity cannot receive results, so requestCode
                        // is dropped and a plain startActivity is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so callers can chain actions on the same context after launch.
            return new PostActivityStarter(context);
        }

    }

}
