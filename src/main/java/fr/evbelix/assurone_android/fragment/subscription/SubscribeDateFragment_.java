/*
 * Adds view binding, click wiring and main-thread error display to the date-of-effect subscription
 * fragment, and a builder that creates this subclass. Views are found in two steps: onCreate
 * registers the fragment as a listener on its own notifier, then onViewCreated fires that
 * notifier, which calls onViewChanged to look up every widget in the inflated view and attach its
 * click listener. onDestroyView clears all these references, so they are valid only between
 * onViewCreated and onDestroyView. Clicks are forwarded to the parent's handler methods.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import fr.evbelix.assurone_android.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscribeDateFragment_
        extends SubscribeDateFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned from onCreateView; it is the only source for internalFindViewById and is
     * null before the view exists and after it is destroyed.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The fragment's own notifier is made current only while init_ and the parent's onCreate run,
     * so registrations made then land in it and not in another component's. The previous notifier
     * is restored afterwards so later registrations go back to their usual owner.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null when no view is held, which is why onViewChanged checks each view for null
     * before attaching a listener.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null) ? null : contentView_.findViewById(id));
    }

    /**
     * The parent's view is kept if it returns one; only when it returns null is
     * fragment_subsc_date_effet inflated, without attaching it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_subsc_date_effet, container, false);
        }
        return contentView_;
    }

    /**
     * Every bound widget is cleared together with the root, so a destroyed hierarchy is not kept
     * alive; onViewChanged binds them again when a new view is created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        txtIntro = null;
        grBtYear = null;
        btYesYear = null;
        btNoYear = null;
        dateEffect = null;
        noYearDetail = null;
        yesYearDetail = null;
        expandableLayout = null;
        grBtLoiConso = null;
        btYesLoiConso = null;
        btNoLoiConso = null;
        rightArrow = null;
        btValidate = null;
        scrollLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The notification must come after the parent's onViewCreated and after onCreateView has
     * stored contentView_, or every lookup would return null.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Every lookup goes through internalFindViewById, so a widget missing from the layout leaves
     * its field null and simply gets no listener.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        txtIntro = ((TextView) hasViews.internalFindViewById(R.id.txt_intro));
        grBtYear = ((RadioGroup) hasViews.internalFindViewById(R.id.radiobt_year));
        btYesYear = ((RadioButton) hasViews.internalFindViewById(R.id.bt_yes_year));
        btNoYear = ((RadioButton) hasViews.internalFindViewById(R.id.bt_no_year));
        dateEffect = ((EditText) hasViews.internalFindViewById(R.id.text_date_effect));
        noYearDetail = hasViews.internalFindViewById(R.id.no_year_detail);
        yesYearDetail = hasViews.internalFindViewById(R.id.yes_year_detail);
        expandableLayout = ((ExpandableRelativeLayout) hasViews.internalFindViewById(R.id.changeAssurExpandableLayout));
        grBtLoiConso = ((RadioGroup) hasViews.internalFindViewById(R.id.radiobt_loi_conso));
        btYesLoiConso = ((RadioButton) hasViews.internalFindViewById(R.id.bt_yes_loi_conso));
        btNoLoiConso = ((RadioButton) hasViews.internalFindViewById(R.id.bt_no_loi_conso));
        rightArrow = ((ImageView) hasViews.internalFindViewById(R.id.right_arrow_subsc_date));
        btValidate = ((Button) hasViews.internalFindViewById(R.id.bt_validate_date));
        scrollLayout = ((ScrollView) hasViews.internalFindViewById(R.id.scroll_devis_date));
        // This view is only given a click listener and is not kept in a field.
        View view_text_change_assur = hasViews.internalFindViewById(R.id.text_change_assur);
        {
            // Both year radio buttons share radioButtonYear, so that handler has to read the group
            // state to tell which one was chosen.
            View view = btYesYear;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SubscribeDateFragment_.this.radioButtonYear();
                    }

                }
                );
            }
        }
        {
            View view = btNoYear;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SubscribeDateFragment_.this.radioButtonYear();
                    }

                }
                );
            }
        }
        {
            View view = dateEffect;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SubscribeDateFragment_.this.openCalendar();
                    }

                }
                );
            }
        }
        {
            View view = view_text_change_assur;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SubscribeDateFragment_.this.openChangeAssur();
                    }

                }
                );
            }
        }
        {
            View view = btValidate;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SubscribeDateFragment_.this.validateYesYear();
                    }

                }
                );
            }
        }
        {
            // As with the year buttons, both consumer-law buttons go to the same handler,
            // clickLoiConso.
            View view = btYesLoiConso;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SubscribeDateFragment_.this.clickLoiConso();
                    }

                }
                );
            }
        }
        {
            View view = btNoLoiConso;
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        SubscribeDateFragment_.this.clickLoiConso();
                    }

                }
                );
            }
        }
    }

    /**
     * The parent's displayError is posted through UiThreadExecutor with an empty id and zero
     * delay, so it runs on the main thread whatever thread calls this.
     */
    @Override
    public void displayError(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribeDateFragment_.super.displayError(msg);
            }
        }, 0L);
    }

    /**
     * build always creates this subclass, not the parent, so the binding above takes place, and
     * passes on the arguments collected by the builder.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SubscribeDateFragment> {


        @Override
        public SubscribeDateFragment build() {
            SubscribeDateFragment_ fragment_ = new SubscribeDateFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
