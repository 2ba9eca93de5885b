package com.dravevel.android.emergentpro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in data server once per test run, as the README does, and points sem.server at it;
 * waits for work that RequestData hands back to the main looper.
 */
public final class TestSupport {

    public static synchronized void startServer() throws Exception {
        // The property is only set once the server answers, so later calls return at once. The
        // method is synchronized so concurrent classes cannot start two servers.
        if (System.getProperty("sem.server") != null) return;
        int port;
        // Port 0 lets the system pick a free port. The socket is closed before the server binds
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the single-file server with the same JDK as the tests. The relative path means the
        // working directory must be the project root.
        final Process server = new ProcessBuilder(java, "stubs/server/SemServer.java", String.valueOf(port))
                .inheritIO().start();
        // The server process is killed when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // 300 tries 100 ms apart, about 30 seconds for the server to accept a connection.
        for (int i = 0; i < 300; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                System.setProperty("sem.server", "http://127.0.0.1:" + port + "/SEM/");
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stand-in server did not start");
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms is about 10 seconds. Each round runs the looper first, since
        // responses are posted to it from other threads.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }
}
