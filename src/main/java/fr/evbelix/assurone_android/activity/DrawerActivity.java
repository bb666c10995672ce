/*
 * Base activity that wraps each subclass layout in a navigation drawer with a toolbar, and routes
 * drawer menu choices to screens or browser pages while sending an analytics event for each
 * choice. Subclasses call setContentView as usual. The override inflates the drawer layout, puts
 * their layout in its content frame, sets up the toolbar toggle and burger click, and locks the
 * drawer closed when the user isn't connected. Menu taps go through onNavigationItemSelected,
 * which navigates, logs the event and closes the drawer.
 */
package fr.evbelix.assurone_android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import fr.evbelix.assurone_android.R;
import fr.evbelix.assurone_android.utils.AnalyticsApplication;
import fr.evbelix.assurone_android.utils.Utils;

@SuppressLint("Registered")
public class DrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    private static final String TAG = "DrawerActivity";

    /**
     * Root view built in setContentView. It stays null until a subclass sets its content, so
     * closeMenu and menu handling rely on that call having happened.
     */
    public DrawerLayout fullDrawerLayout;
    /**
     * Default tracker taken from the application. The cast throws ClassCastException unless the
     * application is an AnalyticsApplication.
     */
    private Tracker mTracker;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker =  application.getDefaultTracker();

        // Inflated with no parent because it becomes the activity's root view a few lines below.
        fullDrawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.drawer_layout, null);

        FrameLayout frameLayout = (FrameLayout) fullDrawerLayout.findViewById(R.id.content_frame);
        // attachToRoot true adds the subclass layout directly into the content frame.
        getLayoutInflater().inflate(layoutResID, frameLayout, true);

        super.setContentView(fullDrawerLayout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /*
        * HELP ACTIVITY
        * Disabled drawer if the help is secondary
         */
        if (getIntent().getComponent().getClassName().equals("fr.evbelix.assurone_android.activity.HelpActivity_")) {

            // Verify if a connexion exist
            if (!Utils.getInstance(getApplicationContext()).isConnected()) {
                toolbar = null;
                fullDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }

        // syncState aligns the toggle's indicator with the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, fullDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        fullDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        if(toolbar != null) {
            // The toolbar's child at index 1 is used as the burger view. Its click opens the
            // drawer and logs the burger event.
            toolbar.getChildAt(1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fullDrawerLayout.openDrawer(GravityCompat.START);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("burger")
                            .setAction(AnalyticsApplication.CLIC)
                            .setLabel("HP-burger")
                            .build());
                }
            });
        }


        NavigationView navigationView = (NavigationView) findViewById(R.id.right_drawer);
        navigationView.setNavigationItemSelectedListener(this);

        // The NavigationView's first child is its menu list, which gets a divider drawn between
        // items.
        NavigationMenuView navMenuView = (NavigationMenuView) navigationView.getChildAt(0);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.line));
        navMenuView.addItemDecoration(itemDecoration);

        //Définition du sens
        if(toolbar != null) {
            // With the root and toolbar set to right-to-left, START is the right edge, which
            // matches the right_drawer view. The drawer contents and the page content are switched
            // back to left-to-right.
            toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        fullDrawerLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        navigationView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        frameLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        // On verrouille le menu si pas connecté
        if (!Utils.getInstance(getApplicationContext()).isConnected()) {
            // Applies to every subclass, not only help: without a connection, the drawer can't be
            // swiped open.
            fullDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int menuSelected = item.getItemId();

        // Each case navigates first, then sends its analytics event. Unknown ids do nothing, but
        // the drawer still closes.
        switch (menuSelected) {
            case R.id.menu_home:
                goToHome();
                mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("accueil")
                                .setAction(AnalyticsApplication.CLIC)
                                .setLabel("HP-burger-accueil")
                                .build());
                break;
            case R.id.menu_deconexion:
                disconnect();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("deconnexion")
                        .setAction(AnalyticsApplication.CLIC)
                        .setLabel("HP-burger-deconnexion")
                        .build());
                break;
            case R.id.menu_info:
                goToLegalNotice();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("infos legales")
                        .setAction(AnalyticsApplication.CLIC)
                        .setLabel("HP-burger-infos legales")
                        .build());
                break;
            case R.id.menu_profil:
                goToMyProfil();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("profil")
                        .setAction(AnalyticsApplication.CLIC)
                        .setLabel("HP-burger-profil")
                        .build());
                break;
            case R.id.menu_assurances:
                goToOffer();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("toutes les assurances")
                        .setAction(AnalyticsApplication.CLIC)
                        .setLabel("HP-burger-toutes les assurances")
                        .build());
                break;
            case R.id.menu_joindre:
                goToContact();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("contact")
                        .setAction(AnalyticsApplication.CLIC)
                        .setLabel("HP-burger-contact")
                        .build());
                break;
            case R.id.menu_help:
                goToHelp();
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("aide")
                        .setAction(AnalyticsApplication.CLIC)
                        .setLabel("HP-burger-aide")
                        .build());
                break;
            default:
                break;
        }

        fullDrawerLayout.closeDrawer(GravityCompat.START);

        // Returning false leaves the tapped item unhighlighted in the NavigationView.
        return false;
    }

    private void goToContact() {
        // The instanceof checks stop a screen from launching another copy of itself from its own
        // drawer.
        if (!(this instanceof ContacterActivity_)) {
            Intent i = new Intent(this, ContacterActivity_.class);
            startActivity(i);
        }
    }

    private void goToOffer() {

        // Opens the product page URL from resources in an external viewer instead of inside the
        // app.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.site_aol_produits)));
        startActivity(browserIntent);
    }

    private void goToMyProfil() {

        if (!(this instanceof ProfilActivity_)) {
            Intent i = new Intent(this, ProfilActivity_.class);
            startActivity(i);
        }
    }

    private void goToLegalNotice() {

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.mentions_legales)));
        startActivity(browserIntent);
    }

    private void goToHome() {
        if (!(this instanceof HomeActivity_)) {
            Intent i = new Intent(this, HomeActivity_.class);
            startActivity(i);
        }
    }

    private void goToHelp() {
        if (!(this instanceof HelpActivity_)) {
            Intent i = new Intent(this, HelpActivity_.class);
            startActivity(i);
        }
    }



    private void disconnect() {

        Utils.getInstance(getApplicationContext()).disconnect();
        Intent i = new Intent(this, HomeActivity_.class);
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back can't
        // return to screens from the ended session. NO_ANIMATION skips the transition.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);

    }

    public void closeMenu(View v) {
        // Closes the drawer on its START side; the View argument is not read.
        fullDrawerLayout.closeDrawer(GravityCompat.START);
    }
}
