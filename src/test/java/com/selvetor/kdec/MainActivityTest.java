/*
 * Runs the main screen from a first start against the local API data, then checks several paths
 * through it. It covers the drawer items and footer link, the home list's grid toggle and how it
 * persists, and a language change that restarts the screen. It also follows a section down to its
 * subsections and an episode list. The expected names and counts come from the API's data files.
 */
package com.selvetor.kdec;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvetor.kdec.activity.AboutActivity;
import com.selvetor.kdec.activity.ContactUsActivity;
import com.selvetor.kdec.activity.KdecEpisodeListFragment;
import com.selvetor.kdec.activity.KdecFavoritesFragment;
import com.selvetor.kdec.activity.KdecHomeFragment;
import com.selvetor.kdec.activity.KdecSettingsFragment;
import com.selvetor.kdec.activity.KdecSubSectionFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.selvetor.kdec.KdecTestSupport.current;
import static com.selvetor.kdec.KdecTestSupport.names;
import static com.selvetor.kdec.KdecTestSupport.text;
import static com.selvetor.kdec.KdecTestSupport.title;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends KdecAppTestBase {

    @Test
    public void drawerOpensOnceAndEachItemOpensItsScreen() throws Exception {
        // Index 0 applies the first language in the splash dialog and records whether the drawer
        // had opened by itself.
        MainActivity main = KdecTestSupport.startMainScreen(0);
        assertTrue(KdecTestSupport.drawerOpenedAtStart);
        assertTrue(current(main) instanceof KdecHomeFragment);

        ListView drawer = KdecTestSupport.drawerList(main);
        // Positions 0 to 2 replace the container's fragment; positions 3 and 4 start activities,
        // so those are checked through the next started intent instead.
        Class<?>[] screens = {KdecHomeFragment.class, KdecFavoritesFragment.class, KdecSettingsFragment.class,
                AboutActivity.class, ContactUsActivity.class};
        String[] titles = {"Home", "Favorites", "Settings"};
        for (int position = 0; position < screens.length; position++) {
            KdecTestSupport.tapRow(drawer, position);
            // Lets the drawer finish closing, which sets the title again through
            // onNavigationDrawerClosed.
            KdecTestSupport.slideDrawer(main);
            if (position < 3) {
                assertEquals(screens[position], current(main).getClass());
                assertEquals(titles[position], title(main));
            } else {
                assertEquals(screens[position].getName(),
                        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }

        // The footer's links open a browser.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) drawer.getAdapter();
        // The footer is the last view of the header-and-footer adapter, so getCount() - 1 reaches
        // it.
        adapter.getView(adapter.getCount() - 1, null, drawer).findViewById(R.id.item_drawer_twitter_button).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(main.getString(R.string.social_url_twitter), browser.getDataString());

        // The drawer opens by itself on the first run only.
        MainActivity again = (MainActivity) org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen is built directly, without the splash screen, after the first run above
        // has already happened.
        KdecTestSupport.settle();
        assertTrue(!again.isDrawerOpen());
    }

    @Test
    public void homeTogglesAndRemembersItsLayout() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        RecyclerView home = (RecyclerView) main.findViewById(R.id.home_list);
        // The home list starts as a plain list with the first language's two top-level sections.
        assertEquals(List.of("Lectures", "Courses"), names(home));
        assertTrue(!(home.getLayoutManager() instanceof GridLayoutManager));

        // Each press of the layout action switches the home list between list and grid.
        shadowOf(main).clickMenuItem(R.id.action_layout);
        assertTrue(home.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(KdecHomeFragment.class, current(main).getClass());
        // The home screen made anew keeps the grid.
        KdecTestSupport.openDrawerItem(main, 0);
        // openDrawerItem made a new home screen, so the list is looked up again; the old reference
        // would be stale.
        home = (RecyclerView) main.findViewById(R.id.home_list);
        assertTrue(home.getLayoutManager() instanceof GridLayoutManager);

        // The same toggle on the new screen goes back to the plain list.
        shadowOf(main).clickMenuItem(R.id.action_layout);
        assertTrue(!(home.getLayoutManager() instanceof GridLayoutManager));
    }

    @Test
    public void languageActionRestartsTheMainScreenInTheNewLanguage() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        // Opens the language dialog over the main screen; settle lets it show before a row is
        // tapped.
        shadowOf(main).clickMenuItem(R.id.action_language);
        KdecTestSupport.settle();
        // Index 1 is the second language; applying it finishes the main screen, which restarts
        // through restartActivity with its own intent.
        KdecTestSupport.applyLanguage(main, 1);
        assertTrue(main.isFinishing());

        // Builds the main screen that the restart started.
        Activity restarted = KdecTestSupport.follow(main).get();
        KdecTestSupport.settle();
        assertEquals(List.of("محاضرات", "دورات"), names((RecyclerView) restarted.findViewById(R.id.home_list)));
    }

    @Test
    public void sectionsOpenTheirSubSectionsOrTheirEpisodes() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        RecyclerView home = (RecyclerView) main.findViewById(R.id.home_list);

        // Child 1, the second top-level section, has subsections, so a KdecSubSectionFragment
        // opens.
        home.getChildAt(1).performClick();
        KdecTestSupport.settle();
        assertTrue(current(main) instanceof KdecSubSectionFragment);
        RecyclerView subSections = (RecyclerView) current(main).getView().findViewById(R.id.home_list);
        assertEquals(List.of("Beginners", "Advanced"), names(subSections));

        // The first subsection has episodes, so the episode list opens.
        subSections.getChildAt(0).performClick();
        KdecTestSupport.settle();
        assertTrue(current(main) instanceof KdecEpisodeListFragment);
        ListView episodes = (ListView) current(main).getView().findViewById(android.R.id.list);
        // The section header, the count row, then the episodes.
        assertEquals("Beginners", text(episodes.getAdapter().getView(0, null, episodes), R.id.section_name_text));
        assertEquals("Two episodes", text(episodes.getAdapter().getView(1, null, episodes), R.id.episode_count_text));
        // Four rows: one header, one count row and two episodes, so the episodes sit at positions
        // 2 and 3.
        assertEquals(4, episodes.getAdapter().getCount());
        // Position 3 holds the second episode row, whose index text reads 2.
        assertEquals("First steps", text(episodes.getAdapter().getView(3, null, episodes), R.id.episode_name_text));
        assertEquals("2", text(episodes.getAdapter().getView(3, null, episodes), R.id.episode_index_text));
    }
}
