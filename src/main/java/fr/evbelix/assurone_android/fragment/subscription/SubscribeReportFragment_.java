/*
 * Connects SubscribeReportFragment to the AndroidAnnotations runtime: it inflates the layout,
 * finds every annotated view once the view exists, attaches the click handlers, and sends the
 * background and UI-thread methods to their executors. onCreate registers this instance with its
 * own notifier, and onViewCreated fires that notifier so onViewChanged binds fields from
 * contentView_. onDestroyView sets every view field back to null, which the parent's null checks
 * rely on. Instances come from builder(), whose build passes the arguments bundle through.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.model.Document;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscribeReportFragment_
    extends SubscribeReportFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Belongs to this instance only. The notifier swap in onCreate makes sure the listener
     * registered in init_ lands here and not on whatever notifier was current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must wrap init_: registerOnViewChangedListener adds to the current notifier,
        // and the previous one is put back afterwards so other components keep their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so a binding pass at those
        // times leaves every field null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment.onCreateView returns null unless overridden, so the annotated layout is
        // inflated here. attachToRoot is false because the fragment manager adds the view to the
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_subsc_report, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so that work finishing after the view is gone sees null; the
        // parent's progress-bar methods check for this.
        contentView_ = null;
        arrow = null;
        syntheseExpandableLayout = null;
        subscriber = null;
        textDriver = null;
        driver = null;
        guarantee = null;
        layoutMrh = null;
        capital = null;
        obj = null;
        type = null;
        address = null;
        price = null;
        payementMode = null;
        date = null;
        acompte = null;
        dlCondition = null;
        progressBar = null;
        readConditions = null;
        giveInformation = null;
        legalNotice = null;
        btPay = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super so the view hierarchy exists when the notifier calls onViewChanged.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SubscribeReportFragment_.FragmentBuilder_ builder() {
        return new SubscribeReportFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the view type in the layout; changing a view's class in the XML
        // without changing its field type throws ClassCastException here.
        arrow = ((ImageView) hasViews.internalFindViewById(R.id.right_arrow_synthese));
        syntheseExpandableLayout = ((ExpandableRelativeLayout) hasViews.internalFindViewById(R.id.syntheseExpandableLayout));
        subscriber = ((TextView) hasViews.internalFindViewById(R.id.subscriber_value));
        textDriver = ((TextView) hasViews.internalFindViewById(R.id.txt_driver));
        driver = ((TextView) hasViews.internalFindViewById(R.id.driver_value));
        guarantee = ((TextView) hasViews.internalFindViewById(R.id.guarantee_value));
        layoutMrh = hasViews.internalFindViewById(R.id.info_mrh);
        capital = ((TextView) hasViews.internalFindViewById(R.id.capital_value));
        obj = ((TextView) hasViews.internalFindViewById(R.id.obj_value));
        type = ((TextView) hasViews.internalFindViewById(R.id.type_value));
        address = ((TextView) hasViews.internalFindViewById(R.id.address_value));
        price = ((TextView) hasViews.internalFindViewById(R.id.price_value));
        payementMode = ((TextView) hasViews.internalFindViewById(R.id.payementmode_value));
        date = ((TextView) hasViews.internalFindViewById(R.id.date_value));
        acompte = ((TextView) hasViews.internalFindViewById(R.id.acompte_value));
        dlCondition = ((TextView) hasViews.internalFindViewById(R.id.cond_generales));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar_dl));
        readConditions = ((ToggleButton) hasViews.internalFindViewById(R.id.read_conditions_toggle));
        giveInformation = ((ToggleButton) hasViews.internalFindViewById(R.id.give_info_toggle));
        legalNotice = ((ToggleButton) hasViews.internalFindViewById(R.id.legal_notice_toggle));
        btPay = ((Button) hasViews.internalFindViewById(R.id.btPay));
        // These rows only take clicks, so they stay local and are not kept in fields.
        View view_item_detail_synthese = hasViews.internalFindViewById(R.id.item_detail_synthese);
        View view_layout_read_conditions_toggle = hasViews.internalFindViewById(R.id.layout_read_conditions_toggle);
        View view_layout_give_info_toggle = hasViews.internalFindViewById(R.id.layout_give_info_toggle);
        View view_layout_legal_notice_toggle = hasViews.internalFindViewById(R.id.layout_legal_notice_toggle);
        // Each listener is attached only if the view was found; an id missing from the layout
        // leaves that click unwired with no error.
        if (view_item_detail_synthese!= null) {
            view_item_detail_synthese.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLayout();
                }
            });
        }
        if (dlCondition!= null) {
            dlCondition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadCondGeneral();
                }
            });
        }
        // CompoundButton flips its checked state before calling the click listener, so
        // activeButton sees the state after the tap.
        if (readConditions!= null) {
            readConditions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeButton();
                }
            });
        }
        if (giveInformation!= null) {
            giveInformation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeButton();
                }
            });
        }
        if (legalNotice!= null) {
            legalNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activeButton();
                }
            });
        }
        if (view_layout_read_conditions_toggle!= null) {
            view_layout_read_conditions_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clikOnToggleCondition();
                }
            });
        }
        if (view_layout_give_info_toggle!= null) {
            view_layout_give_info_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clikOnToggleInfo();
                }
            });
        }
        if (view_layout_legal_notice_toggle!= null) {
            view_layout_legal_notice_toggle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clikOnToggleNotive();
                }
            });
        }
        // The pay button itself starts enabled or disabled as the layout says; only activeButton
        // changes it afterwards.
        if (btPay!= null) {
            btPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    payAcompte();
                }
            });
        }
    }

    @Override
    public void displayError(final String message) {
        // Hands the parent's body to UiThreadExecutor with no delay, so the toast is created on
        // the main thread even when the call comes from a background task.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribeReportFragment_.super.displayError(message);
            }
        }, 0L);
    }

    @Override
    public void hideProgressBar() {
        // Same dispatch as displayError, so background download and refresh code can restore the
        // download link.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribeReportFragment_.super.hideProgressBar();
            }
        }, 0L);
    }

    @Override
    public void displayProgressBar() {
        // Same main-thread dispatch; the parent method checks for a destroyed view before touching
        // it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SubscribeReportFragment_.super.displayProgressBar();
            }
        }, 0L);
    }

    @Override
    public void getTelechargerDocument(final Document doc) {
        // Runs the parent's download on the background executor. Any Throwable is passed to the
        // default uncaught handler, so an error there surfaces instead of being lost in the
        // executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribeReportFragment_.super.getTelechargerDocument(doc);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void refreshToken(final Document doc) {
        // Same background dispatch. When the parent calls getTelechargerDocument after a refresh,
        // the call comes back through the override above and queues a new task rather than running
        // inline.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SubscribeReportFragment_.super.refreshToken(doc);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SubscribeReportFragment_.FragmentBuilder_, SubscribeReportFragment>
    {


        @Override
        public SubscribeReportFragment build() {
            // Returns the subclass with the builder's arguments. Creating the parent class
            // directly would skip view binding and thread dispatch, leaving every view field null.
            SubscribeReportFragment_ fragment_ = new SubscribeReportFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
