/*
 * Tests playback through the episode details screen and the episode list, against the
 * KdecMusicPlayer that startMainScreen binds. Robolectric's ShadowMediaPlayer is given each
 * stream's length, scheduled errors or load exception, keyed by the episode's audio URL. Simulated
 * time moves only when the main looper is idled. The tests check the toggle's icon, the stored
 * duration, the service's foreground state, the failure toast and the player's current episode.
 */
package com.selvetor.kdec.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.selvetor.kdec.KdecAppTestBase;
import com.selvetor.kdec.KdecTestSupport;
import com.selvetor.kdec.MainActivity;
import com.selvetor.kdec.R;
import com.selvetor.kdec.controller.KdecController;
import com.selvetor.kdec.models.KdecEpisode;
import com.selvetor.kdec.models.KdecEpisodeURL;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudioTest extends KdecAppTestBase {

    @Test
    public void audioPlaysPausesAndStoresItsDuration() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        KdecEpisodeDetailsFragment details = EpisodeDetailsTest.openEpisode(main, 0);
        // The phone's player knows the stream as 125 s long.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioOf(details.getEpisode())),
                new ShadowMediaPlayer.MediaInfo(125000, 0));

        ImageButton play = (ImageButton) details.getView().findViewById(R.id.audio_playback_button);
        // One click loads and plays the stream: the button turns to pause, and 125000 ms shows as
        // 02:05, that is 2 minutes and 5 seconds.
        KdecTestSupport.click(play);
        assertEquals(R.drawable.ic_details_pause_audio, shadowOf(play.getDrawable()).getCreatedFromResId());
        assertEquals("02:05", KdecTestSupport.text(details.getView(), R.id.audio_playback_duration));
        // The duration is stored in seconds, 125, and read back through the controller.
        assertEquals(125, KdecController.getInstance().getEpisodes("1").get(0).getDuration());
        // KdecEpisode.equals compares ids, so the episode the player holds matches the one the
        // details screen shows.
        assertEquals(KdecTestSupport.musicPlayer.getNowPlayingEpisode(), details.getEpisode());

        // A second click pauses and restores the play icon.
        KdecTestSupport.click(play);
        assertEquals(R.drawable.ic_details_play_audio, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theServiceStaysInTheForegroundOnlyWhileItPlays() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        KdecEpisodeDetailsFragment details = EpisodeDetailsTest.openEpisode(main, 0);
        DataSource stream = DataSource.toDataSource(audioOf(details.getEpisode()));
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowService service = shadowOf(KdecTestSupport.musicPlayer);
        View play = details.getView().findViewById(R.id.audio_playback_button);

        // Play, then pause: a paused service has left the foreground.
        KdecTestSupport.click(play);
        KdecTestSupport.click(play);
        assertTrue(service.isForegroundStopped());
        // Playing again brings the service back into the foreground.
        KdecTestSupport.click(play);
        assertFalse(service.isForegroundStopped());

        // It plays to its end.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(service.isForegroundStopped());

        // Played again, the stream breaks off after a second.
        ShadowMediaPlayer.MediaInfo breaking = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // An IO error is scheduled 1000 ms into a 60000 ms stream.
        breaking.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // Registers the breaking info for the same stream before the next play.
        ShadowMediaPlayer.addMediaInfo(stream, breaking);
        KdecTestSupport.click(play);
        assertFalse(service.isForegroundStopped());
        // Idling 2 s passes the 1 s error, which takes the service out of the foreground and shows
        // the failure toast.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(service.isForegroundStopped());
        assertEquals(main.getString(R.string.error_playback_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playingAnotherPageAfterTheFirstWasDroppedPausesTheFirst() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        // Every episode of that section gets a 60 s stream, so any page of the pager can play.
        for (KdecEpisode episode : KdecController.getInstance().getEpisodes("1")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audioOf(episode)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        KdecEpisodeDetailsFragment first = EpisodeDetailsTest.openEpisode(main, 0);
        KdecTestSupport.click(first.getView().findViewById(R.id.audio_playback_button));

        // Two pages on, the pager has dropped the first page.
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.episode_pager)).setCurrentItem(2, false);
        // The jump uses no scroll animation; settle lets the pager create the new page.
        KdecTestSupport.settle();
        KdecEpisodeDetailsFragment third = EpisodeDetailsTest.shownEpisode(main);
        KdecTestSupport.click(third.getView().findViewById(R.id.audio_playback_button));
        // The player now holds the third page's episode, not the first.
        assertEquals(third.getEpisode(), KdecTestSupport.musicPlayer.getNowPlayingEpisode());
    }

    @Test
    public void aStreamThatFailsToLoadShowsTheError() throws Exception {
        MainActivity main = KdecTestSupport.startMainScreen(0);
        ((android.support.v7.widget.RecyclerView) main.findViewById(R.id.home_list)).getChildAt(0).performClick();
        KdecTestSupport.settle();
        ListView episodes = (ListView) main.findViewById(android.R.id.list);
        // With the header at 0 and the count row at 1, position 3 is the second episode.
        KdecEpisode second = (KdecEpisode) episodes.getAdapter().getItem(3);
        // Loading this URL will throw, so tapping the row's audio toggle ends in the failure
        // toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audioOf(second)), new IOException("unreachable"));

        // The row is built through the adapter, which attaches the toggle's click handling.
        KdecTestSupport.click(episodes.getAdapter().getView(3, null, episodes).findViewById(R.id.episode_audio_button));
        assertEquals(main.getString(R.string.error_playback_failed), ShadowToast.getTextOfLatestToast());
    }

    private static String audioOf(KdecEpisode episode) {
        // ShadowMediaPlayer info is keyed by this string, the episode's AUDIO URL; getEpisodeURL
        // returns null when the episode has none, and getUrl then throws here.
        return episode.getEpisodeURL(KdecEpisodeURL.EpisodeURLType.AUDIO).getUrl();
    }
}
