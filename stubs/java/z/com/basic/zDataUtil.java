// Stand-in for the z.com helper library (no registry serves it): the current year and month.
package z.com.basic;

import java.util.Calendar;

public class zDataUtil {
    public static String getCurrentYear() {
        return String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    }

    public static String getCurrentMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }
}
