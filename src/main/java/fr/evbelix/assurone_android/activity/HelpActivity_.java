/*
 * Connects HelpActivity to its help layout. onCreate registers the activity with a private
 * notifier during the parent's onCreate, restores the previous notifier and sets the layout, which
 * fires onViewChanged. That callback fills the menu list, the pager and the toolbar title, and
 * makes a tap on a menu row call clickOnListeView with that row's position. No method here changes
 * thread.
 */
package fr.evbelix.assurone_android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import fr.evbelix.assurone_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Start this final subclass, not HelpActivity itself. It sets the layout, fills the view fields,
 * attaches the listeners and moves the annotated methods onto the main thread or a background
 * thread.
 */
public final class HelpActivity_
    extends HelpActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener and is notified from the setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current only for the span of init_ and super.onCreate, then restores
        // the one it replaced.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_help);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent attaches the view is what rebinds listviewMenuHelp,
        // mViewPager and toolbarTitle.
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
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listviewMenuHelp = ((ListView) hasViews.internalFindViewById(R.id.list_menu_help));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.help_pager));
        toolbarTitle = ((TextView) hasViews.internalFindViewById(R.id.toolbar_title));
        // The list is cast to AdapterView to set the item listener. Only the tapped position is
        // passed on; the row view and the row id are dropped.
        if (listviewMenuHelp!= null) {
            ((AdapterView<?>) listviewMenuHelp).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses the outer activity, since this inside the listener would be the
                    // anonymous class.
                    HelpActivity_.this.clickOnListeView(position);
                }
            });
        }
    }

}
