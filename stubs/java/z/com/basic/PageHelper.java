// Stand-in for the z.com helper library (no registry serves it): starts a screen.
package z.com.basic;

import android.app.Activity;
import android.content.Intent;

public class PageHelper {
    public static void startActivity(Activity from, Activity target) {
        from.startActivity(new Intent(from, target.getClass()));
    }
}
