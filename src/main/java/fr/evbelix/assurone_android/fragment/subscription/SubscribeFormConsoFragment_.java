/*
 * Binds the consumer-law form's widgets and its validate click, and posts error display to the
 * main thread, for the form fragment. Registration happens in onCreate under the fragment's own
 * notifier, and onViewCreated triggers onViewChanged, which looks up every field in the inflated
 * view. onDestroyView clears those fields again. The nested builder returns this subclass with the
 * collected arguments.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import fr.evbelix.assurone_android.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscribeFormConsoFragment_
        extends SubscribeFormConsoFragment
        implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The notifier swap holds only for init_ and the parent's onCreate; restoring the previous one
     * keeps other components from registering into this fragment's notifier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    /**
     * Falls back to inflating fragment_subsc_form_conso, not attached to the container, only when
     * the parent supplies no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_subsc_form_conso, container, false);
        }
        return contentView_;
    }

    /**
     * After this, every field is null until a new view is created and bound, so the parent's text
     * watcher must not touch them in between.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        assureur = null;
        refContrat = null;
        cp = null;
        localite = null;
        numStreet = null;
        street = null;
        address1 = null;
        address2 = null;
        btValidate = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * All nine widgets are looked up, but only the validate button gets a listener here; the text
     * watchers are attached by the parent in onStart.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        assureur = ((EditText) hasViews.internalFindViewById(R.id.assureur_subsc));
        refContrat = ((EditText) hasViews.internalFindViewById(R.id.num_contrat_subsc));
        cp = ((EditText) hasViews.internalFindViewById(R.id.cp_subsc));
        localite = ((EditText) hasViews.internalFindViewById(R.id.loc_subsc));
        numStreet = ((EditText) hasViews.internalFindViewById(R.id.num_street_subsc));
        street = ((EditText) hasViews.internalFindViewById(R.id.street_subsc));
        address1 = ((EditText) hasViews.internalFindViewById(R.id.add1_subsc));
        address2 = ((EditText) hasViews.internalFindViewById(R.id.add2_subsc));
        btValidate = ((Button) hasViews.internalFindViewById(R.id.bt_validate_form_conso));
        {
            View view = btValidate;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SubscribeFormConsoFragment_.this.validateConso();
                    }

                }
                );
            }
        }
    }

    /**
     * The parent's toast is run through UiThreadExecutor with an empty id and no delay, so callers
     * off the main thread can use it.
     */
    @Override
    public void displayError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribeFormConsoFragment_.super.displayError(msg);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SubscribeFormConsoFragment> {


        /**
         * Returning the subclass keeps view binding in place for fragments made through the
         * builder.
         */
        @Override
        public SubscribeFormConsoFragment build() {
            SubscribeFormConsoFragment_ fragment_ = new SubscribeFormConsoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
