/*
 * Base activity that wraps a subclass layout in a navigation drawer. Overriding setContentView
 * lets the drawer, toggle and menu be wired right after inflation, so the layout must contain
 * drawer_layout and nav_view. Menu item visibility follows the server control flags in AppConfig.
 * In publishing or Prefs.isGoogle mode the tv-show item is retitled and the drawer is locked
 * closed. A dialog item acts at once, while a screen item closes the drawer and starts its target
 * through startActivityWithAd after 350 ms. Back closes an open drawer first and otherwise needs a
 * second press within 1.5 seconds.
 */
package com.jaldavio.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.jaldavio.android.R;
import com.jaldavio.android.SignatureKeys;
import com.jaldavio.android.activity.downloads.DownloadsListActivity;
import com.jaldavio.android.activity.list.MovieListActivity;
import com.jaldavio.android.activity.people.PeopleListActivity;
import com.jaldavio.android.activity.submit.SubmitActivity;
import com.jaldavio.android.config.AppConfig;
import com.jaldavio.android.config.Prefs;
import com.jaldavio.android.custom.AdActivity;
import com.jaldavio.android.invite.InviteActivity;
import com.jaldavio.android.rating.RatingDialog;
import com.jaldavio.android.ui.ThemeUtils;
import com.jaldavio.android.util.DialogHelper;
import com.jaldavio.android.vpn.HomeActivity;

public class HomeDrawerActivity extends AdActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Id of the current screen's menu item. It stays 0 unless assigned elsewhere, and selecting a
     * matching item only closes the drawer.
     */
    public int currentMenuId;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;
    /**
     * True for 1.5 s after a first back press, and cleared by a delayed runnable.
     */
    private boolean backPressedOnce;
    /**
     * Created during construction, so the delayed launches it posts run on the main thread.
     */
    private Handler handler = new Handler();
    MaterialDialog dialog = null;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbarConditional("", false);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toolbar setup comes first because the toggle attaches to the toolbar field as its
        // drawer button.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        assert drawerLayout != null;
        drawerLayout.setDrawerListener(drawerToggle);
        // Makes the drawer icon match the drawer's current open or closed state.
        drawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        assert navigationView != null;
        navigationView.setNavigationItemSelectedListener(this);

        Menu menu = navigationView.getMenu();

        // Locks the drawer in publishing or Prefs.isGoogle mode. The retitled tv-show item then
        // opens SubmitActivity in onNavigationItemSelected.
        if (AppConfig.isPublishing() || Prefs.isGoogle()) {
            menu.findItem(R.id.menu_all_tv_show).setTitle("New Submit");
            setDrawerEnabled(false);
        }

        //apply features control
        if (AppConfig.getServerInfo().control.tvShowEnabled)
            menu.findItem(R.id.menu_all_tv_show).setVisible(true);
        else
            menu.findItem(R.id.menu_all_tv_show).setVisible(false);


        // The VPN item mirrors its server flag. The tv-show flag above is applied after the
        // publishing branch, so the retitled item can still be hidden.
        if (AppConfig.getServerInfo().control.vpnEnabled)
            menu.findItem(R.id.menu_vpn).setVisible(true);
        else
            menu.findItem(R.id.menu_vpn).setVisible(false);

        // Downloads appears only when the app is not publishing, Prefs.isGoogle is false, and the
        // server enables downloads.
        if (AppConfig.isPublishing() || Prefs.isGoogle() || !AppConfig.getServerInfo().control.downloadEnabled)
            menu.findItem(R.id.menu_downloads).setVisible(false);
        else
            menu.findItem(R.id.menu_downloads).setVisible(true);

        updateHeaderImage();
    }

    /**
     * When disabled, the drawer is locked closed so swiping cannot open it, and the toggle hides
     * its indicator. Call only after setContentView, since it uses fields set there.
     */
    public void setDrawerEnabled(boolean enabled) {
        drawerLayout.setDrawerLockMode(!enabled ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerToggle.setDrawerIndicatorEnabled(enabled);
    }

    public void setActionBarTitle(String title) {
        ActionBar bar = getSupportActionBar();
        bar.setTitle(title);
    }

    /**
     * Reads header view 0, so the navigation header layout must contain R.id.imageView. The tint
     * follows the current theme.
     */
    public void updateHeaderImage() {
        View v = navigationView.getHeaderView(0);
        ImageView img = (ImageView) v.findViewById(R.id.imageView);

        ThemeUtils.applyThemeImageTint(img);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        assert drawer != null;
        // An open drawer takes the back press and closes, without arming the double-press flag.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // A second press within 1.5 s leaves the screen.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        // Example: a press at t=0 shows the toast and arms the flag. A second press at 1.0 s calls
        // super and leaves. A press at 2.0 s finds the flag already cleared and shows the toast
        // again.
        backPressedOnce = true;
        showToast(getString(R.string.click_back_again));
        // Uses a fresh Handler rather than the handler field, and the reset still runs on the main
        // thread after 1500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 1500);
    }

         @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == currentMenuId) {
            closeDrawer();
            return true;
        }

        // Dashboard is reached by finishing this activity, which returns to the activity beneath
        // it in the task.
        if (id == R.id.menu_dashboard) {
            closeDrawer();
            finish();
            return true;
        }

             // Stays null when the id matches no branch below. The delayed runnable then does
             // nothing, but the drawer still closes.
             Intent intent = null;

        if (id == R.id.menu_allvideo) {
            intent = MovieListActivity.createAllVideosIntent(activity);
        } else if (id == R.id.menu_all_tv_show) {
            if (AppConfig.isPublishing() || Prefs.isGoogle()) {
                intent = new Intent(this, SubmitActivity.class);
            } else {
                intent = MovieListActivity.createTvShowsIntent(activity);
            }

        } else if (id == R.id.menu_all_people) {
            intent = PeopleListActivity.createIntent(activity, "");
        } else if (id == R.id.menu_favorites) {
            intent = MovieListActivity.createWatchlistIntent(activity);
        } else if (id == R.id.menu_history) {
            intent = MovieListActivity.createHistoryIntent(activity);
        } else if (id == R.id.menu_downloads) {
            intent = DownloadsListActivity.createIntent(activity);
        } else if (id == R.id.menu_vpn) {
            intent = HomeActivity.createIntent(activity);
        }

        else if (id == R.id.menu_share) {
            intent = InviteActivity.createIntent(activity);
        }
        else if (id == R.id.menu_rate) {
                 // Dialog and external items close the drawer and act at once, returning before
                 // the delayed launch is scheduled.
                 closeDrawer();
                 RatingDialog.showRatingDialog(activity);
                 return true;

        } else if (id == R.id.menu_request) {
            closeDrawer();
            DialogHelper.showRequestDialog(activity);
            return true;
        } else if (id == R.id.menu_feedback) {
            closeDrawer();
            DialogHelper.showFeedbackDialog(activity);
            return true;
        } else if (id == R.id.menu_facebook) {
            closeDrawer();
            openFacebookPage();

            return true;
        } else if (id == R.id.menu_change_them) {
            closeDrawer();
            DialogHelper.showThemePicker(activity);
            return true;
        }

        // The anonymous Runnable can capture only a final or effectively final local, and intent
        // is reassigned above.
        final Intent fIntent = intent;

        // Waits 350 ms so the drawer's close animation can run before the next screen starts.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {if (fIntent != null) startActivityWithAd(fIntent);
            }
        }, 350);
        closeDrawer();
        return true;
    }

    private void openFacebookPage() {

        try {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://facewebmodal/f?href=" + "https://www.facebook.com/" + SignatureKeys.linkFbPage));
            startActivity(i);

        } catch (Exception e) {
            Intent i = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/" + SignatureKeys.linkFbPage));
            startActivity(i);
        }
    }

    private void closeDrawer() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Returns true for every options item, so each selection is treated as consumed with no
     * action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
}
