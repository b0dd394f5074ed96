/*
 * Builds a navigation drawer as a ListView of five fixed rows, with a footer of link buttons, and
 * connects it to the host activity's DrawerLayout and action bar. The host must implement
 * NavigationDrawerCallbacks, which is captured in onAttach. The host must also call setUp with the
 * drawer pane's id before the toggle-dependent methods run. Row clicks go through selectItem,
 * which checks the row, closes the drawer and reports the position. The drawer toggle reports open
 * and close events, then invalidates the options menu so onCreateOptionsMenu can restyle the
 * action bar. A shared-preference flag makes the drawer open by itself only on the first setUp.
 */
package com.selvetor.kdec;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class KdecDrawerFragment extends Fragment {

    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Receives the list position passed to selectItem, where 0 to 4 are the adapter rows in
         * DrawerAdapter order.
         */
        void onNavigationDrawerItemSelected(int position);
        /**
         * Called from the toggle's onDrawerOpened, only while the fragment is added.
         */
        void onNavigationDrawerOpened();
        void onNavigationDrawerClosed();
    }

    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    /**
     * Preference key that stays true once setUp has opened the drawer for the user a single time.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * Host activity cast in onAttach and nulled in onDetach, so each use checks it for null first.
     */
    private NavigationDrawerCallbacks mCallbacks;
    /**
     * Created only in setUp, so onConfigurationChanged, onOptionsItemSelected and the posted
     * syncState rely on setUp having run.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    /**
     * Drawer pane looked up in setUp from the given id, used as the target of every open, close
     * and isDrawerOpen call.
     */
    private View mFragmentContainerView;

    private boolean mUserLearnedDrawer;

    public KdecDrawerFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing preference reads as false, so on a fresh install setUp opens the drawer once.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean(PREF_USER_LEARNED_DRAWER, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set footer layout
        ViewGroup footerView = (ViewGroup) inflater.inflate(R.layout.item_list_footer_drawer, null, false);
        ImageButton facebookButton = (ImageButton) footerView.findViewById(R.id.item_drawer_facebook_button);
        ImageButton twitterButton = (ImageButton) footerView.findViewById(R.id.item_drawer_twitter_button);
        ImageButton websiteButton = (ImageButton) footerView.findViewById(R.id.item_drawer_website_button);
        TextView websiteText = (TextView) footerView.findViewById(R.id.item_drawer_website_text);

        View.OnClickListener linkHandler = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String socialUrl;
                // The three buttons and the website text share one handler and are told apart by
                // tag: "1" and "2" pick the first two URLs, and any other tag falls through to the
                // website URL.
                if (v.getTag().equals("1")) {
                    socialUrl = getResources().getString(R.string.social_url_facebook);
                } else if (v.getTag().equals("2")) {
                    socialUrl = getResources().getString(R.string.social_url_twitter);
                } else {
                    socialUrl = getResources().getString(R.string.social_url_website);
                }

                // ACTION_VIEW with the parsed URL lets the system pick an app, such as a browser,
                // to show the link.
                Intent socialIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(socialUrl));
                startActivity(socialIntent);
            }
        };
        facebookButton.setOnClickListener(linkHandler);
        twitterButton.setOnClickListener(linkHandler);
        websiteButton.setOnClickListener(linkHandler);
        websiteText.setOnClickListener(linkHandler);

        // The returned view is the ListView itself; container supplies layout params, but
        // attachment is left to the framework.
        mDrawerListView = (ListView) inflater.inflate(
                R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Before KitKat a footer can only be added before the adapter is set.
        mDrawerListView.addFooterView(footerView);
        mDrawerListView.setAdapter(new DrawerAdapter());

        return mDrawerListView;
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp has assigned the layout, so callers may use it at any time.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public boolean isRightToLeft() {
        // The pane's layout params must be DrawerLayout.LayoutParams, so the pane must be a direct
        // child of a DrawerLayout; only an exact Gravity.RIGHT counts, so START, END or combined
        // flags return false.
        DrawerLayout.LayoutParams parameters = (DrawerLayout.LayoutParams) mFragmentContainerView.getLayoutParams();
        return parameters.gravity == Gravity.RIGHT;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The host activity's layout must already contain fragmentId, otherwise the pane is null
        // and later drawer calls fail.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
                R.string.title_home, R.string.title_home) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Events can arrive after the fragment is detached, when getActivity() would be
                // null, so the handler stops after the base class has updated the indicator.
                if (!isAdded()) {
                    return;
                }

                if (mCallbacks != null) {
                    mCallbacks.onNavigationDrawerClosed();
                }

                // Rebuilding the menu runs onCreateOptionsMenu again, which restyles the action
                // bar only while the drawer is open.
                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (mCallbacks != null) {
                    mCallbacks.onNavigationDrawerOpened();
                }

                getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!mUserLearnedDrawer) {
            // The flag is set in memory and in preferences together, so later setUp calls in this
            // or future runs skip the automatic open.
            mDrawerLayout.openDrawer(mFragmentContainerView);
            mUserLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            // apply() writes asynchronously, so the caller does not wait for the disk.
            sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
        }

        // Defer syncing the toggle state until the drawer layout has been processed.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registers the toggle as the drawer listener, which is what lets the overridden
        // onDrawerOpened and onDrawerClosed above run.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Order: mark the row checked, close the drawer, then notify the host; each step is skipped if
     * its target is not set.
     */
    private void selectItem(int position) {
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            // Replaces the original cast error with one that names the required interface.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Prevents callbacks into an activity the fragment no longer belongs to.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // If the drawer is open, show the global app actions in the action bar. See also
        // showGlobalContextActionBar, which controls the top-left area of the action bar.
        if (mDrawerLayout != null && isDrawerOpen()) {
            showGlobalContextActionBar();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer; other items go to
        // the default handling.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the action bar to show the global app 'context', rather than just what's
     * in the current screen.
     */
    private void showGlobalContextActionBar() {
        // Requires the host to be an ActionBarActivity and, for the title call, a MainActivity.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        // Ask MainActivity to set the Navigation title
        ((MainActivity) getActivity()).setActionBarTitle(R.string.title_menu);
    }

    private ActionBar getActionBar() {
        // Throws ClassCastException if the host is not an ActionBarActivity.
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    public int getViewWidth() {
        // Converts 240 dp to pixels: with densityDpi 480 the factor is 480 / 160 = 3, giving 720
        // px; at 160 dpi it stays 240.
        float px = 240 * (getResources().getDisplayMetrics().densityDpi / 160f);
        return (int) Math.round(px);
    }

    public void closeDrawer()
    {
        // Requires setUp to have run, since both fields are set only there.
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    // Drawer Adapter Class
    public class DrawerAdapter extends BaseAdapter {
        /**
         * mNameList and mIconList are parallel arrays; index i of each describes row i, so adding
         * a row means adding to both in the same place.
         */
        private String mNameList [] = new String[] {
                getResources().getString(R.string.title_home),
                getResources().getString(R.string.title_favorites),
                getResources().getString(R.string.title_settings),
                getResources().getString(R.string.title_about_us),
                getResources().getString(R.string.title_contact_us)
        };
        private int mIconList [] = new int[] {
                R.drawable.ic_menu_home,
                R.drawable.ic_menu_favorite,
                R.drawable.ic_menu_settings,
                R.drawable.ic_menu_about,
                R.drawable.ic_menu_contactus
        };
        private Context mContext;

        public DrawerAdapter(){
            // The adapter is built in onCreateView, while the fragment is attached, so
            // getActivity() and the getResources() calls in the field initializers have a host.
            this.mContext = getActivity();

        }

        @Override
        public int getCount() {
            // The count comes from the names only, so mIconList must be at least as long.
            return mNameList.length;
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the item id.
            return position;
        }

        @Override
        public String getItem(int position) {
            return mNameList[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = convertView;
            // Inflates only when the list has no recycled row; a reused row is rebound below, so
            // no stale text or icon remains.
            if (itemView == null) {
                itemView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_list_navigation, parent, false);
            }
            TextView itemNameText = (TextView) itemView.findViewById(R.id.draw_item_text);
            ImageView itemIconImage = (ImageView) itemView.findViewById(R.id.draw_item_image);
            itemNameText.setText(mNameList[position]);
            itemIconImage.setImageDrawable(mContext.getResources().getDrawable(mIconList[position]));

            return itemView;
        }
    }
}
