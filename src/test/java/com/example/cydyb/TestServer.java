package com.example.cydyb;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.cydyb.main.my.activity.LoginActivity;
import com.example.cydyb.net.Http;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The server stand-in, started once in-process on a free port before the app reads cydyb.server;
 * when cydyb.server is given, the app talks to that server instead.
 */
public class TestServer {
    public static final StubServer server;
    public static final int port;

    static {
        if (System.getProperty("cydyb.server") != null) {
            server = null;
            port = -1;
        } else {
            try {
                server = new StubServer(new File("stubs/server/data.json"));
                port = server.start(0);
                System.setProperty("cydyb.server", "http://127.0.0.1:" + port + "/");
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    /** Called from each test class's static block, so the server runs before any test. */
    public static void init() {
    }

    /** Logs in through LoginActivity with the code the server sent for the phone. */
    public static void login(String phone) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        activity.findViewById(R.id.get_code).performClick();
        waitFor(() -> server.codes.containsKey(phone));
        ((EditText) activity.findViewById(R.id.code)).setText(server.codes.get(phone));
        activity.findViewById(R.id.login_btn).performClick();
        waitFor(activity::isFinishing);
    }

    /**
     * Opens a screen and leaves it, as the back key does, while the server holds its answers back
     * (with collected, until the screen is garbage-collected too), then hands the answers to the app.
     */
    public static void closedBeforeReply(boolean collected, Supplier<ActivityController<? extends Activity>> opened) {
        synchronized (server) {
            WeakReference<Activity> gone = close(opened.get());
            if (collected) {
                waitFor(() -> {
                    System.gc();
                    return gone.get() == null;
                });
            }
        }
        answersQueued();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, without running the main looper, until the answers of all requests are queued on it. */
    public static void answersQueued() {
        poll(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(Http.class.getName())), false);
    }

    /** A method of its own, so that no local variable keeps the closed screen reachable. */
    private static WeakReference<Activity> close(ActivityController<? extends Activity> screen) {
        screen.get().finish();
        return new WeakReference<>(screen.pause().stop().destroy().get());
    }

    /** Lays a list out on a 480x800 screen, so that its rows have holders. */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        poll(condition, true);
    }

    private static void poll(BooleanSupplier condition, boolean runLooper) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (runLooper) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
