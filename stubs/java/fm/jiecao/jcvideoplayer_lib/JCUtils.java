/*
 * Plain stand-in of JCUtils of the JiaoZiVideoPlayer library (fm.jiecao.jcvideoplayer_lib, a modified copy
 * no registry serves): only the Wi-Fi check the app calls, read from ConnectivityManager.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network helpers of the player. */
public class JCUtils {

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
