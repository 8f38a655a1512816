// Stand-in for the video player library's player events (library not served), sent by MediaManager to the
// listener that VideoPlayerManager holds.
package fm.video;

public interface MediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    void onCompletion();

    void onBufferingUpdate(int percent);

    void onSeekComplete();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onVideoSizeChanged();

    void goBackThisListener();

    boolean goToOtherListener();
}
