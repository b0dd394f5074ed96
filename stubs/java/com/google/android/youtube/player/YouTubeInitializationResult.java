// Stand-in for the YouTube Android Player API, which no registry serves: the results the app reads.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
