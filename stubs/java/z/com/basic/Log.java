// Stand-in for the z.com helper library (no registry serves it): error log.
package z.com.basic;

public class Log {
    public static void e(String text) {
        android.util.Log.e("emergent", String.valueOf(text));
    }
}
