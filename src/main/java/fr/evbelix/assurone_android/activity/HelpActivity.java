/*
 * Help screen that lists help topics from a string array. When a topic is tapped, it shows a pager
 * opened at that topic and sends an analytics event for it. The menu list and the pager titles
 * come from the same resource array, so a topic's position in the list matches its page index.
 * Back first hides the pager, then falls through to normal back handling, and the parent class
 * wraps the layout in the drawer.
 */
package fr.evbelix.assurone_android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.adapter.HelpAdapter;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

@SuppressLint("Registered")
@EActivity(R.layout.activity_help)
public class HelpActivity extends DrawerActivity {

    private static final String TAG = HelpActivity.class.getSimpleName();

    /**
     * Rebuilt on each onStart; the click handler reads the tapped title from it.
     */
    private List<String> arrayListMenu;
    /**
     * Holds the same titles as the menu list, loaded once in onCreate. It feeds the pager adapter
     * and the title-to-index search.
     */
    private List<String> listPager;


    @ViewById(R.id.list_menu_help)
    ListView listviewMenuHelp;

    @ViewById(R.id.help_pager)
    ViewPager mViewPager;

    @ViewById(R.id.toolbar_title)
    TextView toolbarTitle;

    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listPager = new ArrayList<>();
        listPager.addAll(Arrays.asList(getResources().getStringArray(R.array.help_names_items)));

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker =  application.getDefaultTracker();

    }

    @Override
    public void onStart() {
        super.onStart();
        toolbarTitle.setText(R.string.help);

        // Refilled on every start, so the list adapter is replaced each time as well.
        String[] listMenu = getResources().getStringArray(R.array.help_names_items);
        arrayListMenu = new ArrayList<>();
        for (String entry : listMenu) {
            arrayListMenu.add(entry);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_menu_help, arrayListMenu);
        listviewMenuHelp.setAdapter(adapter);
    }

    @ItemClick(R.id.list_menu_help)
    public void clickOnListeView(int position) {
        // position indexes arrayListMenu, the same list that backs the adapter.
        goToHelpItem(arrayListMenu.get(position));
        trackersOnMenu(arrayListMenu.get(position));
    }

    public void goToHelpItem(String pageTitle) {

        if (listPager != null) {
            mViewPager.setVisibility(View.VISIBLE);
            // The adapter is created on the first tap only; later taps just change the page.
            if(mViewPager.getAdapter()==null) {
                HelpAdapter mPageAdapter = new HelpAdapter(getApplicationContext(), getSupportFragmentManager(), listPager);
                mViewPager.setAdapter(mPageAdapter);
            }

            // Example: tapping the third title finds it at index 2 and shows that page. A title
            // with no match leaves the pager on its current page.
            for (int i = 0; i < listPager.size(); i++) {
                if (pageTitle.equals(listPager.get(i))) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the pager is open, back only hides it and returns to the topic list.
        if(mViewPager.getVisibility() == View.VISIBLE) {
            mViewPager.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    public void trackersOnMenu(String name) {

        // Titles are compared with string resources. A title that matches none of the six sends no
        // event.
        if (name.equals(getString(R.string.help_proceed_app))) {
            mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("navigation appli")
                            .setAction(AnalyticsApplication.CLIC)
                            .setLabel("aide-navigation appli")
                            .build());
        }

        else if (name.equals(getString(R.string.help_contrat))) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("contrats")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("aide-contrats")
                    .build());
        }

        else if (name.equals(getString(R.string.help_devis))) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("devis")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("aide-devis")
                    .build());
        }

        else if (name.equals(getString(R.string.help_digital_3d))) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("digital 3D")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("aide-digital 3D")
                    .build());
        }

        else if (name.equals(getString(R.string.help_sinistre))) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("sinistre")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("aide-sinistre")
                    .build());
        }

        else if (name.equals(getString(R.string.help_profil))) {
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("profil")
                    .setAction(AnalyticsApplication.CLIC)
                    .setLabel("aide-profil")
                    .build());
        }
    }

}
