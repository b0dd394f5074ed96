/*
 * Checks what KdecController returns from its store once the main screen has started. Sections are
 * looked up by parent id, with null meaning top level, and episodes by section id together with
 * their links. Favorite and duration changes are then read back through separate queries to show
 * they were stored.
 */
package com.selvetor.kdec.controller;

import com.selvetor.kdec.KdecAppTestBase;
import com.selvetor.kdec.KdecTestSupport;
import com.selvetor.kdec.models.KdecEpisode;
import com.selvetor.kdec.models.KdecEpisodeURL.EpisodeURLType;
import com.selvetor.kdec.models.KdecSection;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What comes back from the database after the splash screen's download.
 */
public class KdecControllerTest extends KdecAppTestBase {

    @Test
    public void storedContentComesBackByLanguageAndParentWithItsLinks() throws Exception {
        KdecTestSupport.startMainScreen(0);
        KdecController controller = KdecController.getInstance();

        assertEquals(List.of("Lectures", "Courses"), names(controller.getSections(null)));
        assertEquals(List.of("Beginners", "Advanced"), names(controller.getSections("2")));
        // Four sections in total: the two top-level sections plus the two under id "2".
        assertEquals(4, controller.getAllSections().size());

        // The episode without links is not stored.
        List<KdecEpisode> episodes = controller.getEpisodes("1");
        assertEquals(3, episodes.size());
        // Episode index 0 has four links: video among them, PPTX not.
        assertEquals(4, episodes.get(0).getKdecEpisodeURLs().size());
        assertNotNull(episodes.get(0).getEpisodeURL(EpisodeURLType.VIDEO));
        assertNull(episodes.get(0).getEpisodeURL(EpisodeURLType.PPTX));
        // A null section id matches no episodes.
        assertTrue(controller.getEpisodes(null).isEmpty());
    }

    @Test
    public void favoritesAndDurationsAreStoredOnTheEpisode() throws Exception {
        KdecTestSupport.startMainScreen(0);
        KdecController controller = KdecController.getInstance();
        KdecEpisode episode = controller.getEpisodes("3").get(1);

        controller.toggleEpisodeFavoriteStatus(episode);
        controller.updateEpisodeDuration(episode, 95);

        KdecEpisode again = controller.getFavoriteEpisodes().get(0);
        // Separately loaded copies of the same episode must be equal with equal hash codes.
        assertEquals(episode, again);
        assertEquals(episode.hashCode(), again.hashCode());
        assertEquals(95, again.getDuration());
        assertTrue(controller.getEpisodes("3").get(1).isFavorite());
        // Updating the duration does not add a second favorite entry.
        assertEquals(1, controller.getFavoriteEpisodes().size());
    }

    private static List<String> names(List<KdecSection> sections) {
        List<String> names = new ArrayList<>();
        for (KdecSection section : sections) {
            names.add(section.getName());
        }
        return names;
    }
}
