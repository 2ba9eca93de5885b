// Stand-in for the z.com helper library (no registry serves it): the app's Application.
package z.com.systemutils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InitMainApplication extends Application {
    public static Context RUNNINGContext;

    @Override
    public void onCreate() {
        super.onCreate();
        RUNNINGContext = this;
    }

    /** 是否有网络连接 */
    public static boolean gethaveNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
