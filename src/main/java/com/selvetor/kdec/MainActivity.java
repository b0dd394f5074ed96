package com.selvetor.kdec;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.selvetor.kdec.activity.AboutActivity;
import com.selvetor.kdec.activity.ContactUsActivity;
import com.selvetor.kdec.activity.KdecBaseActivity;
import com.selvetor.kdec.activity.KdecFavoritesFragment;
import com.selvetor.kdec.activity.KdecHomeFragment;
import com.selvetor.kdec.activity.KdecSettingsFragment;

/**
 * The main screen: the navigation drawer, and the chosen screen in R.id.container.
 */
public class MainActivity extends KdecBaseActivity implements KdecDrawerFragment.NavigationDrawerCallbacks {

    private KdecDrawerFragment mNavigationDrawerFragment;

    /**
     * The title of the screen in the container, shown again when the drawer closes.
     */
    private int mTitleId = R.string.title_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screens hold their sections and episodes only in fields, so a main screen that
        // Android recreates restores none of them and opens on Home again.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        mNavigationDrawerFragment = (KdecDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        // The main screen opens on Home.
        onNavigationDrawerItemSelected(0);
    }

    /**
     * Positions follow the drawer's items: Home, Favorites, Settings, About us, Contact us.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        switch (position) {
            case 0:
                showScreen(new KdecHomeFragment(), R.string.title_home);
                break;
            case 1:
                showScreen(new KdecFavoritesFragment(), R.string.title_favorites);
                break;
            case 2:
                showScreen(new KdecSettingsFragment(), R.string.title_settings);
                break;
            case 3:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case 4:
                startActivity(new Intent(this, ContactUsActivity.class));
                break;
        }
    }

    private void showScreen(Fragment fragment, int titleId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A screen chosen in the drawer starts a new back stack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        mTitleId = titleId;
        setActionBarTitle(titleId);
    }

    @Override
    public void onNavigationDrawerOpened() {
    }

    @Override
    public void onNavigationDrawerClosed() {
        showScreenTitle();
    }

    /**
     * Shows the title of the screen chosen in the drawer.
     */
    public void showScreenTitle() {
        setActionBarTitle(mTitleId);
    }

    public boolean isDrawerOpen() {
        return mNavigationDrawerFragment.isDrawerOpen();
    }

    /**
     * Shows the main screen anew, in the language now set.
     */
    public void restartActivity() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    /**
     * Shares the link with its name and description through the Facebook share dialog.
     */
    public void shareOnFacebook(String name, String description, String url) {
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentTitle(name)
                .setContentDescription(description)
                .setContentUrl(Uri.parse(url))
                .build();
        ShareDialog.show(this, content);
    }
}
