/*
 * Binds the fractionnement list of the parent fragment and sends taps on its rows to
 * clickOnListeView. During onCreate the fragment registers itself with its own notifier. After the
 * view exists, onViewCreated fires that notifier, and onViewChanged then finds the ListView and
 * attaches the click listener. onDestroyView clears the stored root and the list field, so lookups
 * return null until onCreateView runs again.
 */
package fr.evbelix.assurone_android.fragment.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.evbelix.assurone_android.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Create this final subclass, not SubscribeFractionnementFragment itself, for the view fields and
 * listeners to be bound. A plain SubscribeFractionnementFragment keeps them null.
 */
public final class SubscribeFractionnementFragment_
    extends SubscribeFractionnementFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this fragment alone, so notifyViewChanged reaches only the listeners registered
     * while this notifier was installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration in init_ lands on it. The previous
        // notifier is restored afterwards, so other objects created later go back to the earlier
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so onViewChanged leaves the
        // list field null in those periods.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps any view the parent builds. The fragment_subsc_fractionnement layout is inflated
        // only when the parent returns null, with attachToRoot false because the fragment manager
        // attaches the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_subsc_fractionnement, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root makes internalFindViewById return null, and clearing the bound field
        // keeps no destroyed view alive.
        contentView_ = null;
        listViewFractionnement = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so the lookups in onViewChanged search the view that
        // onCreateView stored.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listViewFractionnement = ((ListView) hasViews.internalFindViewById(R.id.listview_fractionnement));
        // The listener is attached only when the layout contains listview_fractionnement;
        // otherwise the field stays null.
        if (listViewFractionnement!= null) {
            ((AdapterView<?>) listViewFractionnement).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row position is passed on. For example, a tap on the third row
                    // calls clickOnListeView(2).
                    SubscribeFractionnementFragment_.this.clickOnListeView(position);
                }
            });
        }
    }

}
