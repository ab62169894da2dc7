/*
 * Base class for the Robolectric tests. Before each test it makes sure one BackendStandIn server
 * is running on the port from the server_url resource and nulls static singletons; after each
 * class it stops that server. Static helpers drive the app against it: call posts a form and
 * returns the JSON answer, newUser and createAc build data through such calls, and loginAs sets
 * the logged-in state directly. waitFor, settle, startMain and followStarted advance the main
 * looper and open started screens.
 */
package com.lantaren.ximi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lantaren.ximi.activity.MainActivity;
import com.lantaren.ximi.base.MyApplication;
import com.lantaren.ximi.model.UserModel;
import com.lantaren.ximi.util.SPUtil;
import com.lantaren.ximi.standin.BackendStandIn;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Shared test helper: the backend stand-in in-process on the port of the server_url setting, waiting for network
 * answers (worker threads hand them to the main looper), users made through the stand-in's own
 * calls, and a small JPEG to feed camera/gallery results.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * The plain password every helper-made user gets; the helpers send only its md5.
     */
    public static final String PASSWORD = "123456";
    protected static BackendStandIn server;
    /**
     * Counter mixed into newMobile so that numbers made in the same microsecond still differ.
     */
    private static int mobiles;

    /** Process-wide singletons of the app and its libraries outlive Robolectric's per-test app. */
    @Before
    public void startServerAndResetSingletons() throws Exception {
        // The server is static and outlives single tests; only the first test of each class starts
        // it, since stopServer nulls it afterwards.
        if (server == null) {
            int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
            server = new BackendStandIn(port).start();
        }
        // Fields are found by name through reflection; a renamed field makes every test fail here.
        clear("de.greenrobot.event.EventBus", "defaultInstance");
        clear("com.example.utils.DbUtils", "daoSession");
        clear("com.example.utils.NoticeDaoHelper", "instance");
        clear("com.example.utils.SearchKeyDaoHelper", "instance");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    private static void clear(String className, String fieldName) throws Exception {
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Idles the main looper until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) {
        // 15 s of real time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                // Answers come from worker threads as posts to the main looper; idling runs them,
                // and the 20 ms sleep gives the workers time.
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    // fail throws AssertionError, an Error, so the catch below does not rewrap it.
                    fail("timed out");
                }
                Thread.sleep(20);
            }
            // One more idle, so that tasks posted along with the awaited change also run before
            // the test checks state.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String newMobile() {
        // 139 plus eight zero-padded digits: micros 123456789012 with counter 0 gives 56789012, so
        // 13956789012, always 11 digits.
        return String.format("139%08d", (System.nanoTime() / 1000 + mobiles++) % 100000000);
    }

    public static String md5(String s) {
        return com.lantaren.ximi.util.ComFounction.md5(s);
    }

    public static JsonObject call(String path, String... pairs) {
        Map<String, String> form = new HashMap<>();
        // Arguments alternate key and value; an odd count throws on the missing value, and a
        // repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return server.call(path, form);
    }

    /** A registered, complete user with PASSWORD, made through the stand-in's calls; its data. */
    public static JsonObject newUser(String mobile, String name) {
        // get_code must come first so that lastCode has a code for this mobile to register with.
        call("get_code", "mobile", mobile, "type", "0");
        String sessionid = call("input_passwordRegister", "mobile", mobile, "password", md5(PASSWORD),
                "cap_code", server.lastCode(mobile)).getAsJsonObject("data").get("sessionid").getAsString();
        return call("complete_info", "mobile", mobile, "password", md5(PASSWORD), "real_name", name,
                "school_id", "1", "sex", "0", "user_head", "/head.jpg", "sessionid", sessionid).getAsJsonObject("data");
    }

    /** Logs the user in as the app keeps it: MyApplication's user (with the md5 password) and state. */
    public static UserModel loginAs(String mobile) {
        JsonObject data = call("login", "mobile", mobile, "password", md5(PASSWORD)).getAsJsonObject("data");
        // Gson fills the model from the login answer's data object; the password is set separately
        // afterwards.
        UserModel user = new Gson().fromJson(data, UserModel.class);
        user.setPassword(md5(PASSWORD));
        MyApplication.getInstance().setUser(user);
        MyApplication.getInstance().setIsLogin(true);
        return user;
    }

    /** MainActivity past the first-launch guide. */
    public static MainActivity startMain() {
        SPUtil.saveboolean("isGuided", true);
        // setup runs the create, start and resume steps; settle then lets network answers and
        // delayed posts arrive.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Shows the screen that the app started last, as the phone would. */
    public static Activity followStarted() {
        // Takes the intent off the application's started-activity queue, so each call sees the
        // next one.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        try {
            // Built with the started intent so that its extras reach the new activity.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets pending network answers and delayed posts arrive (about a second). */
    public static void settle() {
        // 40 rounds advance the looper clock by 2000 ms in 50 ms steps, while sleeping about 1 s
        // of real time for worker threads.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An activity made through the stand-in by the user of that session; its id. */
    public static int createAc(String sessionid, String title, String startTime, String verify) {
        // Fixed address and category, max_num 0 and no pictures; verify and startTime are passed
        // through as given.
        return call("create_ac", "ac_title", title, "address", "图书馆", "max_num", "0", "is_joinverify", verify,
                "ac_info", title + "详情", "ac_cate", "1", "sessionid", sessionid, "pic_list", "", "start_time", startTime)
                .getAsJsonObject("data").get("activity_id").getAsInt();
    }

    public static <T extends Fragment> T fragment(List<Fragment> fragments, Class<T> cls) {
        for (Fragment f : fragments) {
            // Returns the first matching fragment; if none matches, the test fails.
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** A small JPEG file, as a camera or the gallery would hand back. */
    public static Uri jpeg() throws IOException {
        // nanoTime in the name keeps the files of separate calls apart.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A blank 16×16 bitmap compressed at quality 80 gives real JPEG bytes for decoders.
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return Uri.fromFile(file);
    }
}
