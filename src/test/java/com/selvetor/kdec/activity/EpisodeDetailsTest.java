/*
 * Robolectric tests that start the main screen in English, open an episode from the home screen,
 * and check what its details page shows and what each of its buttons starts. Every test uses
 * openEpisode to reach a page: it taps the first home section and then a row of that section's
 * list. It then uses shownEpisode to get the fragment at the pager's current position. Checks made
 * after paging or tapping call shownEpisode again, so they read the page now on screen and not the
 * one first opened.
 */
package com.selvetor.kdec.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.selvetor.kdec.KdecAppTestBase;
import com.selvetor.kdec.KdecTestSupport;
import com.selvetor.kdec.MainActivity;
import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.models.KdecEpisode;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EpisodeDetailsTest extends KdecAppTestBase {

    @Test
    public void detailsShowTheEpisodeAndAButtonForEachLinkType() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        // Episode index 0 is the one named "Patience"; index 1, used in the later tests, is
        // "Gratitude".
        View details = openEpisode(main, 0).getView();

        assertEquals("Episode (1 of 3)", KdecTestSupport.title(main));
        assertEquals("Patience", KdecTestSupport.text(details, R.id.episode_name_text));
        assertEquals(View.VISIBLE, details.findViewById(R.id.episode_audio_button).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.episode_pdf_button).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.episode_word_button).getVisibility());
        // The episode has no PPTX link, and the expected GONE means its button takes no space in
        // the layout rather than leaving a blank gap.
        assertEquals(View.GONE, details.findViewById(R.id.episode_pptx_button).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.episode_attachments).getVisibility());
    }

    @Test
    public void theTitleNamesTheScreenAgainAfterBackAndAfterAbout() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        openEpisode(main, 0);
        main.onBackPressed();
        KdecTestSupport.settle();
        // Back leaves the details pager, and the title must name the screen returned to, not the
        // episode.
        assertEquals("Home", KdecTestSupport.title(main));
        // The pages went with their pager.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof KdecEpisodeDetailsFragment);
        }

        // Row 2 is the first episode, the same two-row offset that openEpisode adds to its index.
        KdecTestSupport.tapRow((ListView) main.findViewById(android.R.id.list), 2);
        KdecTestSupport.settle();
        assertEquals("Episode (1 of 3)", KdecTestSupport.title(main));
        KdecTestSupport.openDrawerItem(main, 0);
        // Drawer item 0 puts the main screen on Home, and item 3 opens the About activity over it.
        KdecTestSupport.openDrawerItem(main, 3);
        // About us covers the main screen; Back from it shows the main screen again.
        KdecTestSupport.mainScreen.pause().stop().restart().resume();
        // The title must be set again when the main screen resumes, not only when a fragment is
        // swapped in.
        assertEquals("Home", KdecTestSupport.title(main));
    }

    @Test
    public void aRecreatedMainScreenOpensHome() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        openEpisode(main, 0);
        // As when the phone is turned.
        main = KdecTestSupport.mainScreen.recreate().get();
        KdecTestSupport.settle();
        assertEquals("Home", KdecTestSupport.title(main));
        // Recreation does not restore the episode page; the main screen falls back to the home
        // fragment.
        assertTrue(KdecTestSupport.current(main) instanceof KdecHomeFragment);
    }

    @Test
    public void theStarStoresAFavoriteThatTheFavoritesScreenLists() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        KdecTestSupport.click(openEpisode(main, 1).getView().findViewById(R.id.episode_favorite_button));
        // The star writes through the controller at once, so the favorite can be read back before
        // any screen change.
        assertEquals("Gratitude", KdecController.getInstance().getFavoriteEpisodes().get(0).getName());

        KdecTestSupport.openDrawerItem(main, 1);
        ListView favorites = (ListView) main.findViewById(android.R.id.list);
        // One favorite gives two rows: a header with the episode count at row 0, then the episode
        // at row 1.
        assertEquals(2, favorites.getAdapter().getCount());
        assertEquals("One episode", KdecTestSupport.text(favorites.getAdapter().getView(0, null, favorites),
                R.id.episode_count_text));

        // Tapping the episode row, not the header, opens that favorite in the details pager.
        KdecTestSupport.tapRow(favorites, 1);
        KdecTestSupport.settle();
        assertEquals("Gratitude", KdecTestSupport.text(shownEpisode(main).getView(), R.id.episode_name_text));

        // A second tap takes the star back.
        KdecTestSupport.click(shownEpisode(main).getView().findViewById(R.id.episode_favorite_button));
        // The star toggles, so favorites end empty rather than holding a second copy.
        assertTrue(KdecController.getInstance().getFavoriteEpisodes().isEmpty());
    }

    @Test
    public void downloadButtonsEnqueueTheirLinks() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        View details = openEpisode(main, 0).getView();
        KdecTestSupport.click(details.findViewById(R.id.episode_pdf_button));
        KdecTestSupport.click(details.findViewById(R.id.episode_word_button));

        ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // Each tapped document button enqueues exactly one request; the audio button was not
        // tapped.
        assertEquals(2, downloads.getRequestCount());
        List<String> links = new ArrayList<>();
        // Scanning ids 0 to 2 and skipping nulls collects both requests in id order, whatever id
        // the first one got.
        for (long id = 0; id < 3; id++) {
            if (downloads.getRequest(id) != null) {
                // Only the path is compared, so the host and port in the served link do not enter
                // the check.
                links.add(shadowOf(downloads.getRequest(id)).getUri().getPath());
            }
        }
        // The order follows the taps: PDF first, then Word.
        assertEquals(List.of("/files/episode1.pdf", "/files/episode1.docx"), links);
    }

    @Test
    public void videoOpensTheLinkWithoutTheYouTubeAppAndTheYouTubeAppWithIt() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        View play = openEpisode(main, 0).getView().findViewById(R.id.episode_play_button);

        KdecTestSupport.click(play);
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // With no YouTube handler known to the package manager, the click falls back to a plain
        // view of the watch URL.
        assertEquals("https://www.youtube.com/watch?v=kdecEp01", viewer.getDataString());

        // An app that plays YouTube links, without the player service.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "com.google.android.youtube";
        player.activityInfo.name = "Player";
        // YouTubeIntents.canResolvePlayVideoIntent queries an empty "vnd.youtube:" intent, so this
        // entry makes it return true.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:")), player);
        KdecTestSupport.click(play);
        // The play intent is then "vnd.youtube:" followed by the video id taken from the watch
        // URL.
        assertEquals("vnd.youtube:kdecEp01", shadowOf(main).getNextStartedActivity().getDataString());

        PackageInfo youTube = new PackageInfo();
        youTube.packageName = "com.google.android.youtube";
        // Once the package is installed, YouTubeApiServiceUtil reports SUCCESS, and the standalone
        // player is chosen ahead of the vnd.youtube intent.
        shadowOf(main.getPackageManager()).installPackage(youTube);
        KdecTestSupport.click(play);
        Intent standalone = shadowOf(main).getNextStartedActivity();
        assertEquals(youTube.packageName, standalone.getPackage());
        // YouTubeStandalonePlayer.createVideoIntent sets the YouTube package and puts the id under
        // "video_id".
        assertEquals("kdecEp01", standalone.getStringExtra("video_id"));
        // The video opens once.
        assertNull(shadowOf(main).getNextStartedActivity());

        // An episode without a video says so.
        ((ViewPager) main.findViewById(R.id.episode_pager)).setCurrentItem(1);
        KdecTestSupport.settle();
        KdecTestSupport.click(shownEpisode(main).getView().findViewById(R.id.episode_play_button));
        // Episode index 1 has no video link, so play shows the not-found toast and starts nothing.
        assertEquals(main.getString(R.string.error_playback_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsTheFacebookShareDialog() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        KdecTestSupport.click(openEpisode(main, 0).getView().findViewById(R.id.episode_share_button));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", share.getComponent().getClassName());
        // The share dialog's arguments sit in a "params" bundle inside the METHOD_ARGS extra.
        Bundle shared = share.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        assertEquals("Patience", shared.getString("name"));
        // The link shared is the same watch URL the play button opens.
        assertEquals("https://www.youtube.com/watch?v=kdecEp01", shared.getString("link"));
    }

    /** Opens the episode at the index of the first home section. */
    static KdecEpisodeDetailsFragment openEpisode(MainActivity main, int index) {
        ((RecyclerView) main.findViewById(R.id.home_list)).getChildAt(0).performClick();
        KdecTestSupport.settle();
        // The first two list rows are not episodes, so episode index i sits at row i + 2.
        KdecTestSupport.tapRow((ListView) main.findViewById(android.R.id.list), index + 2);
        KdecTestSupport.settle();
        return shownEpisode(main);
    }

    static KdecEpisodeDetailsFragment shownEpisode(MainActivity main) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.episode_pager);
        // The page is read through the pager's adapter at the current position; callers read
        // getView() from it, which is non-null only for a fragment whose view has been created.
        return (KdecEpisodeDetailsFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }
}
