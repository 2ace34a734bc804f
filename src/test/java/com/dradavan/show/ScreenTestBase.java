package com.dradavan.show;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.convenitent.framework.http.volley.VolleyFactory;
import com.dradavan.show.activity.BaseActivity;
import com.dradavan.show.server.ShowServer;
import com.dradavan.show.utils.JumpUtils;
import com.dradavan.show.utils.Variable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the screen tests: the replacement server runs in-process with fresh state for each test class,
 * outside hosts (Qiniu, media) are proxied to it, and screens open through the program's own intents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class ScreenTestBase {

    protected static ShowServer sServer;
    /** The tips of a request that the server was made to fail. */
    protected static final String FAILED = "服务器繁忙，请稍后重试";

    @BeforeClass
    public static void startServer() {
        System.setProperty("java.awt.headless", "true");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(ShowServer.DEFAULT_PORT));
        sServer = ShowServer.start(ShowServer.DEFAULT_PORT);
    }

    /** Requests to the server's paths answer again after each test that made some fail. */
    @After
    public void serverUp() {
        sServer.failing.clear();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there), failing after 10 s. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Opens a screen the way JumpUtils does: BaseActivity hosting the fragment class, with the given extras. */
    protected static BaseActivity open(Class<? extends Fragment> fragment, Intent extras) {
        Intent intent = JumpUtils.getIntent(RuntimeEnvironment.getApplication(), fragment);
        if (extras != null) {
            intent.putExtras(extras);
        }
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens a screen as {@link #open} does, on a controller that can take its activity away. */
    protected static ActivityController<BaseActivity> controller(Class<? extends Fragment> fragment) {
        return Robolectric.buildActivity(BaseActivity.class, JumpUtils.getIntent(RuntimeEnvironment.getApplication(), fragment)).setup();
    }

    /** Runs the step that sends a request to the path, destroys the screen's activity and idles until the reply was handled. */
    protected static void leaveBeforeReply(ActivityController<?> screen, String path, Runnable step) {
        RequestQueue queue = ReflectionHelpers.getField(VolleyFactory.getInstance(RuntimeEnvironment.getApplication()), "mQueue");
        boolean[] handled = {false};
        queue.addRequestFinishedListener(request -> handled[0] |= request.getUrl().endsWith("/" + path));
        step.run();
        screen.pause().stop().destroy();
        idleUntil(path + " reply", () -> handled[0]);
    }

    /** The first fragment of the given class that an activity holds, child fragments included. */
    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> clazz) {
        return find(activity.getSupportFragmentManager(), clazz);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> clazz) {
        for (Fragment f : manager.getFragments()) {
            if (clazz.isInstance(f)) {
                return (T) f;
            }
            T child = f.isAdded() ? find(f.getChildFragmentManager(), clazz) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Logs in against the server (as a test precondition) and keeps the token as the app does. */
    protected static String loginAs(String phone) {
        try {
            JSONObject reply = post("login", "phone", phone, "password", "123456");
            String token = reply.getJSONObject("data").getString("token");
            Variable.getInstance().saveToken(token);
            return token;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A direct form POST to the server, for preconditions and checks of its state. */
    protected static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder form = new StringBuilder("token=" + URLEncoder.encode(Variable.getInstance().getToken(), "UTF-8"));
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ShowServer.DEFAULT_PORT + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The first RecyclerView shown under a view, else the first one there (an empty list is hidden). */
    protected static RecyclerView list(View view) {
        RecyclerView shown = list(view, true);
        return shown != null ? shown : list(view, false);
    }

    private static RecyclerView list(View view, boolean shown) {
        if (view instanceof RecyclerView && (!shown || view.isShown())) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i), shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Every text shown under a view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
