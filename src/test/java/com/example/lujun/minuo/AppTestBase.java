package com.example.lujun.minuo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;

import com.example.lujun.minuo.activity.MainActivity;
import com.example.lujun.minuo.activity.MyApplication;
import com.example.lujun.minuo.activity.activity.LoginActivity;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the replacement server for each test, points the HTTP proxy at it, and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected static final String ACCOUNT = "13800000001";
    protected static final String PASSWORD = "123456";
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    protected StubServer server;
    private Set<Thread> dispatchers;
    private final AtomicInteger unanswered = new AtomicInteger();

    @Before
    public void startServer() {
        // the static tab flags start set in a fresh app process; earlier tests in this JVM may have cleared them
        MyApplication.freshFlag = true;
        MyApplication.twoFreshFlag = true;
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        dispatchers = volleyDispatchers();
        MyApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                unanswered.incrementAndGet();
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                unanswered.decrementAndGet();
            }
        });
    }

    /** Every screen sends through the app's one request queue: none starts dispatcher threads of its own. */
    @After
    public void stopServer() {
        Set<Thread> started = volleyDispatchers();
        started.removeAll(dispatchers);
        MyApplication.getRequestQueue().stop();
        server.stop();
        assertEquals("dispatcher threads of request queues the screens started", 0, started.size());
    }

    private static Set<Thread> volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof NetworkDispatcher && t.isAlive()).collect(Collectors.toSet());
    }

    /**
     * Points the app at a server that takes its requests and answers none until the returned hold
     * is closed; closing drops the held connections and points the app back at the real server.
     */
    protected Closeable holdRequests() throws IOException {
        ServerSocket held = new ServerSocket(0);
        List<Socket> open = new CopyOnWriteArrayList<>();
        Thread taker = new Thread(() -> {
            try {
                while (true) {
                    open.add(held.accept());
                }
            } catch (IOException closed) {
                // the hold is over
            }
        });
        taker.start();
        System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
        return () -> {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            held.close();
            try {
                taker.join();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            for (Socket s : open) {
                s.close();
            }
        };
    }

    /** Runs the main looper until every request sent so far has been answered and handed to the app. */
    protected void waitForAnswers() {
        waitFor("the answers", () -> unanswered.get() == 0);
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the network threads answer. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start the given screen and brings it up as the system would. */
    protected <T extends Activity> T follow(Class<T> screen) {
        Intent next = nextScreen(screen.getSimpleName());
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The next intent the app starts, passing over the system's permission requests. */
    protected Intent nextScreen(String what) {
        final Intent[] next = new Intent[1];
        waitFor(what + " to start", () -> {
            next[0] = shadowOf(app()).getNextStartedActivity();
            while (next[0] != null && PERMISSIONS.equals(next[0].getAction())) {
                next[0] = shadowOf(app()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Answers the app's next permission request as the system's dialog does, granting or refusing all it asks; returns what it asked. */
    protected String[] answerPermissions(Activity activity, boolean grant) {
        Intent ask = shadowOf(app()).getNextStartedActivity();
        assertEquals(PERMISSIONS, ask.getAction());
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[names.length];
        if (grant) {
            shadowOf(app()).grantPermissions(names);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        return names;
    }

    /** Logs in through the real login screen and returns the main screen it opens. */
    protected MainActivity logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.mloginEditText_user, account);
        type(login, R.id.mloginEditText_password, password);
        click(login, R.id.mTextLogin);
        return follow(MainActivity.class);
    }

    protected MainActivity logIn() {
        return logIn(ACCOUNT, PASSWORD);
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("view " + id, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the latest toast, whether made with makeText or with ToastUtils' own view. */
    protected String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        if ((text == null || text.isEmpty()) && toast.getView() instanceof TextView) {
            text = ((TextView) toast.getView()).getText().toString();
        }
        return text;
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    /** Draws the screen into a PNG under target/screenshots. */
    protected File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshots", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
