package com.sytanix.qz;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sytanix.qz.bean.User;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server once, points the app at it, and waits for answers on the main looper. */
public final class TestSupport {
    /**
     * One server for the whole JVM, started on first use.
     */
    private static StandInServer server;

    private TestSupport() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            // Port 0 takes any free port. The app reads the address from the qz.server property.
            server = StandInServer.start("127.0.0.1", 0);
            System.setProperty("qz.server", server.baseUrl());
        }
        return server;
    }

    /** runs a step with the server out of reach: each request of the app fails on the network */
    public static void offline(Runnable step) {
        System.setProperty("qz.server", "http://127.0.0.1:1");
        try {
            step.run();
        } finally {
            System.setProperty("qz.server", server().baseUrl());
        }
    }

    /**
     * A rule: at the end of each test, lets the requests still under way answer inside it, so that no
     * answer reaches the main looper while Robolectric sets up the next test.
     */
    public static TestRule requestsAnswered() {
        return new ExternalResource() {
            @Override
            protected void after() {
                // Up to 10 s. Checks before and after idling, because a delivered callback can
                // start the next request. Returns only when both checks find none.
                long end = System.currentTimeMillis() + 10000;
                while (System.currentTimeMillis() < end) {
                    boolean running = requestRunning();
                    shadowOf(Looper.getMainLooper()).idle();
                    if (!running && !requestRunning()) {
                        return;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        };
    }

    /** whether a thread of the HTTP library is working on a request (idle ones wait for work) */
    private static boolean requestRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Depends on the library's threads being named "OkHttpUtil". Idle ones are waiting, so
            // they are not RUNNABLE.
            if ("OkHttpUtil".equals(thread.getName()) && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    /** one call of the stand-in API as another client makes it (a form or a JSON body); answers the body */
    public static String api(String endpoint, String sign, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/api/mobile/" + endpoint).openConnection();
            // Writing a body makes HttpURLConnection send a POST. An error status makes
            // getInputStream throw, which is rethrown unchecked.
            c.setDoOutput(true);
            if (sign != null) {
                c.setRequestProperty("ASPXAUTH", sign);
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** idles the main looper until the condition holds (HTTP callbacks arrive there), 10 s at most */
    public static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is tried once after each idle; the assertion fails after 10 s.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** signs in through the Login endpoint as the login screen does, and saves the user */
    public static void signIn(String account, String password) {
        // Started first so qz.server is set before the login screen builds its request.
        server();
        ActivityController<com.sytanix.qz.activity.LoginActivity> login =
                Robolectric.buildActivity(com.sytanix.qz.activity.LoginActivity.class).setup();
        Activity activity = login.get();
        ((TextView) activity.findViewById(R.id.login_accountEt)).setText(account);
        ((TextView) activity.findViewById(R.id.login_passwordEt)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
        idleUntil("login", () -> User.getInstance().isLogin());
        // Destroyed so the login activity is not left running into the test.
        login.pause().stop().destroy();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** the activity the given one started last */
    public static Intent nextStarted(Activity activity) {
        // Each call takes one intent off Robolectric's queue, so a second call gives the next one
        // or null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** shows a list's last row, then drags it up with a finger and lets it settle (load-more listeners fire) */
    public static void scrollToEnd(android.support.v7.widget.RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idles so the list lays out the last row before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Down at the centre, then move 100 px up, then up, at 0, 100 and 200 ms.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, actions[i], x, i == 0 ? y : y - 100, 0));
        }
        // 2 s lets the scroll settle to idle, which is when load-more listeners check the last
        // row.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
