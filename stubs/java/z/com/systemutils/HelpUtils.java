// Stand-in for the z.com helper library (no registry serves it): null checks and files.
package z.com.systemutils;

import java.io.File;

public class HelpUtils {
    /** 不为null，文本不为空 */
    public static boolean isnotNull(Object object) {
        return object != null && object.toString().length() > 0;
    }

    public static File getFileformpathandsave(String path) {
        return new File(path);
    }
}
