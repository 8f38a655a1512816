// Stand-in for the audio compose library's callback (library not served).
package zty.composeaudio.Tool.Interface;

public interface ComposeAudioCallback {
    void updateComposeProgress(int progress);

    void composeSuccess(String composePath);

    void composeFail();
}
