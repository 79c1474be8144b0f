package com.callara.icac;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.callara.icac.standin.AppHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in backend and the device's part, and helps follow the app from screen to screen. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected String deviceId;

    @Before
    public void startDevice() throws Exception {
        deviceId = "device-" + System.nanoTime();
        AppHost.startDevice(deviceId);
    }

    /**
     * Points the app at a backend that answers each path with its reply, "status body"; "0" drops
     * the connection, and any other path is not found.
     */
    protected static void cannedBackend(String... pathsAndReplies) throws IOException {
        final Map<String, String> replies = new HashMap<>();
        for (int i = 0; i < pathsAndReplies.length; i += 2) {
            replies.put(pathsAndReplies[i], pathsAndReplies[i + 1]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String[] reply = replies.getOrDefault(exchange.getRequestURI().getPath(), "404 ").split(" ", 2);
            if (!reply[0].equals("0")) {
                byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("icac.api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Runs the main thread until the condition holds (the backend answers on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out");
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** Waits for the screen that {@code from} starts and checks it is {@code screen}. */
    protected static Intent startedBy(final Activity from, Class<?> screen) throws Exception {
        final Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Starts the screen that {@code from} starts, after checking it is {@code screen}. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        return start(screen, startedBy(from, screen));
    }

    /** Taps the view (or the clickable view holding it) that shows {@code text} on the screen. */
    protected static void tap(Activity screen, String text) {
        View view = find(screen.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The view showing {@code text}, or null. */
    protected static View find(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
