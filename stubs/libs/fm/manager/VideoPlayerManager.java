// Stand-in for the video player library's listener holder (library not served): the view that gets the shared
// player's events.
package fm.manager;

import fm.video.MediaPlayerListener;

public class VideoPlayerManager {
    private static MediaPlayerListener listener;

    public static void setListener(MediaPlayerListener l) {
        listener = l;
    }

    public static MediaPlayerListener getListener() {
        return listener;
    }

    /** Tells the current view its playback ended and forgets it. */
    public static void completeAll() {
        if (listener != null) {
            listener.onCompletion();
            listener = null;
        }
    }
}
