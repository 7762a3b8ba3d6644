package com.belvaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs stubs/StubServer.java once for the JVM on a free loopback port and points the
 * app's HTTP at it (up) or at a closed port (down); drives the main looper while waiting.
 */
public final class StandIn {

    public static synchronized void up() throws Exception {
        String port = System.getProperty("standin.port");
        if (port == null) {
            port = String.valueOf(freePort());
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process process = new ProcessBuilder(java, "stubs/StubServer.java", port).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            if (line == null || !line.startsWith("listening")) throw new IllegalStateException("stand-in: " + line);
            System.setProperty("standin.port", port);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
    }

    public static void down() throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(freePort()));
    }

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Starts the app at its splash against the stand-in and returns the MainActivity it opens. */
    public static MainActivity launchMain() throws Exception {
        LoadingTask.mgzMain = null;
        up();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitFor(splash::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** The list of the page at that pager position, once the page has loaded. */
    public static ListView pageList(MainActivity main, int position) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == position) {
                ListView list = (ListView) ((ViewGroup) fragment.getView().findViewById(R.id.list_ll)).getChildAt(0);
                waitFor(() -> fragment.getView().findViewById(R.id.loading).getVisibility() == android.view.View.GONE);
                return list;
            }
        }
        throw new AssertionError("no page at " + position);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
