/*
 * Plain stand-in of the player manager of the JiaoZiVideoPlayer library (fm.jiecao.jcvideoplayer_lib, a
 * modified copy no registry serves): remembers the playing player (first floor) and a full-screen one
 * (second floor).
 */
package fm.jiecao.jcvideoplayer_lib;

import java.lang.ref.WeakReference;

/** Keeps weak references to the players that currently play. */
public class JCVideoPlayerManager {

    private static WeakReference<JCVideoPlayer> sFirstFloor;
    private static WeakReference<JCVideoPlayer> sSecondFloor;

    public static JCVideoPlayer getFirstFloor() {
        return sFirstFloor == null ? null : sFirstFloor.get();
    }

    public static void setFirstFloor(JCVideoPlayer player) {
        sFirstFloor = player == null ? null : new WeakReference<>(player);
    }

    public static JCVideoPlayer getSecondFloor() {
        return sSecondFloor == null ? null : sSecondFloor.get();
    }

    public static void setSecondFloor(JCVideoPlayer player) {
        sSecondFloor = player == null ? null : new WeakReference<>(player);
    }

    public static void completeAll() {
        sFirstFloor = null;
        sSecondFloor = null;
    }
}
