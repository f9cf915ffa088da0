// Stand-in for the chat SDK's holder of the host's callbacks and the voice player.
package cn.xiaoneng.session2;

import cn.xiaoneng.api.SdkCallback;
import cn.xiaoneng.api.ViewCallback;

public class ManagerHolder {
    private static ManagerHolder instance = null;
    public SdkCallback sdkCallback = null;
    public ViewCallback viewCallback = null;
    public SessionListener sessionListener = null;
    public final AudioPlayer audioPlayer = new AudioPlayer();

    public static ManagerHolder getInstance() {
        if (instance == null) {
            instance = new ManagerHolder();
        }
        return instance;
    }

    /** What ChatCore reports errors to: the host's SdkCallback. */
    public SdkCallback getCoreListener() {
        return sdkCallback;
    }

    /** Voice playback; nothing plays voice here, so there is nothing to stop. */
    public static class AudioPlayer {
        public void stop() {
        }
    }
}
