// Stand-in for the z.com helper library (no registry serves it): short toasts.
package z.com.basic;

import android.widget.Toast;

import z.com.systemutils.InitMainApplication;

public class ShowToast {
    public static void showText(String text) {
        Toast.makeText(InitMainApplication.RUNNINGContext.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
