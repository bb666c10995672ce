/*
 * Generated AndroidAnnotations subclass that does the wiring HelpFragment declares through
 * annotations. onCreate registers this fragment with its own view-change notifier, and
 * onCreateView inflates fragment_help. onViewCreated then fires onViewChanged, which looks up
 * every annotated view and attaches the click handlers. onDestroyView drops all of those view
 * references again. displayError is rerouted to the UI thread, and FragmentBuilder_ creates
 * instances with their arguments set.
 */
package fr.evbelix.assurone_android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.rest.AssurOneRestUtil_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpFragment_
    extends HelpFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; onViewCreated fires it so onViewChanged runs on this fragment only.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier as the current one while init_ registers listeners,
        // then restores the previous one, so the registration lands on this fragment's notifier
        // and nested builds are left untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has run and after onDestroyView, so lookups made then
        // give null fields.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating the annotated layout when the parent class supplies no view;
        // attachToRoot is false because the fragment manager adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_help, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and every bound view so a destroyed view hierarchy is not held; they are
        // bound again on the next onViewCreated.
        contentView_ = null;
        titlePage = null;
        titleText = null;
        content = null;
        titleTextElmt = null;
        contentElmt = null;
        img = null;
        buttonNext = null;
        webCallBack = null;
        layoutVideo = null;
        videoView = null;
        imgPlayVideo = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Supplies the @Bean field from the generated bean's getInstance_, using the host activity
        // as its context.
        restServiceUtil = AssurOneRestUtil_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super so the view passed in is already the fragment's view when the fields
        // are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HelpFragment_.FragmentBuilder_ builder() {
        return new HelpFragment_.FragmentBuilder_();
    }

    /**
     * Binds the annotated fields from the current content view. Each click listener is attached
     * only when its view exists in the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        titlePage = ((TextView) hasViews.internalFindViewById(R.id.help_title));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.text_help_title));
        content = ((TextView) hasViews.internalFindViewById(R.id.text_help_content));
        titleTextElmt = ((TextView) hasViews.internalFindViewById(R.id.text_help_title_elt));
        contentElmt = ((TextView) hasViews.internalFindViewById(R.id.text_help_content_elt));
        img = ((ImageView) hasViews.internalFindViewById(R.id.text_help_img));
        buttonNext = ((Button) hasViews.internalFindViewById(R.id.bt_go_to));
        webCallBack = ((Button) hasViews.internalFindViewById(R.id.bt_service_client_aide));
        layoutVideo = hasViews.internalFindViewById(R.id.layout_video);
        videoView = ((VideoView) hasViews.internalFindViewById(R.id.helpVideo));
        imgPlayVideo = ((ImageView) hasViews.internalFindViewById(R.id.img_play_video));
        if (imgPlayVideo!= null) {
            imgPlayVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpFragment_.this.readVideo();
                }
            });
        }
        if (buttonNext!= null) {
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpFragment_.this.goTo();
                }
            });
        }
        if (webCallBack!= null) {
            webCallBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HelpFragment_.this.webCallBack();
                }
            });
        }
    }

    @Override
    public void displayError(final String msg) {
        // Posts to the main thread with an empty task id and no delay, then runs the parent's
        // toast code there.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HelpFragment_.super.displayError(msg);
            }
        }, 0L);
    }

    /**
     * Builder whose base class holds an args bundle; build copies it into a new HelpFragment_, so
     * callers should set ARG_SECTION_NAME through it.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<HelpFragment_.FragmentBuilder_, HelpFragment>
    {


        @Override
        public HelpFragment build() {
            HelpFragment_ fragment_ = new HelpFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
