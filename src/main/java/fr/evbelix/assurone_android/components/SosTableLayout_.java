/*
 * Subclass of SosTableLayout that inflates sos_volet into itself and fills the parent's @ViewById
 * fields and @Click handlers by hand. Construction registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates the layout once and fires that notifier, which
 * calls onViewChanged to look up the views and attach listeners. build() runs that inflation step
 * for views created in code.
 */
package fr.evbelix.assurone_android.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import fr.evbelix.assurone_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SosTableLayout_
    extends SosTableLayout
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards onFinishInflate so sos_volet is inflated and the fields bound only once, however many
     * times it is called.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SosTableLayout_(Context context) {
        super(context);
        init_();
    }

    public SosTableLayout_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * A view built in code gets no onFinishInflate from the framework, so build calls it itself
     * before returning the instance, typed as the parent class.
     */
    public static SosTableLayout build(Context context) {
        SosTableLayout_ instance = new SosTableLayout_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as root attaches the children here, so the notifier can find
            // them by id on the next line.
            inflate(getContext(), R.layout.sos_volet, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_() {
        // The swap makes the registration on the next line go to this instance's notifier; the
        // restore leaves the shared current notifier as it was. Nothing else is set up here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SosTableLayout build(Context context, AttributeSet attrs) {
        SosTableLayout_ instance = new SosTableLayout_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        sosTableLayout = ((SosTableLayout) hasViews.internalFindViewById(R.id.sos_layout_home));
        sos_layout = hasViews.internalFindViewById(R.id.sos_layout);
        header_sos = hasViews.internalFindViewById(R.id.header_sos);
        footerAssistance = hasViews.internalFindViewById(R.id.footer_assistance);
        listViewAssistance = ((ListView) hasViews.internalFindViewById(R.id.listview_assistance));
        // The four footer buttons are kept in locals because the parent has no fields for them;
        // they are needed only to attach listeners.
        View view_footer_samu = hasViews.internalFindViewById(R.id.footer_samu);
        View view_footer_police = hasViews.internalFindViewById(R.id.footer_police);
        View view_footer_pompiers = hasViews.internalFindViewById(R.id.footer_pompiers);
        View view_footer_urgence = hasViews.internalFindViewById(R.id.footer_urgence);
        // The header toggles the panel through the parent's onClickOpenCloseSos, which needs
        // initValue to have stored the panel first.
        if (header_sos!= null) {
            header_sos.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickOpenCloseSos();
                }

            }
            );
        }

        // Each footer view calls its matching parent method, which dials a fixed number through
        // callAssurance.
        if (view_footer_samu != null) {
            view_footer_samu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    callSamu();
                }

            });
        }

        if (view_footer_police != null) {
            view_footer_police.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    callPolice();
                }

            });
        }

        if (view_footer_pompiers != null) {
            view_footer_pompiers.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    callPompiers();
                }

            });
        }
        if (view_footer_urgence != null) {
            view_footer_urgence.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    callUrgence();
                }

            });
        }
    }
}
