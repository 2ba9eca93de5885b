// Stand-in for the z.com helper library (no registry serves it): a finished-work callback.
package z.com.systemutils.Thread;

public interface CompleteFuncData {
    void success(String result);
}
