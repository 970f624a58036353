package com.talrerix.dms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.activity.MethodLoginActivity;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.common.token.TokenManager;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Shared by the tests: the stand-in server on this machine, waiting for the app, and screen dumps. */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    /** Starts the stand-in server once per test JVM, on the port that R.string.end_point names. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(8787);
            } catch (RuntimeException e) {
                throw new IllegalStateException("port 8787 is taken by another run on this machine; give each run a"
                        + " loopback of its own: unshare -n sh -c 'ip link set lo up && mvn -o test'", e);
            }
        }
        return server;
    }

    /** The seed account of stubs/server/seed.json. */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";

    /**
     * Signs the seed user in and keeps the session as a good login does (SP token, TokenManager,
     * UserCache), for tests of jobs that start behind the login.
     */
    public static User signIn() throws Exception {
        server();
        waitForNetwork();
        Request request = new Request.Builder().url("http://127.0.0.1:8787/c/api/login/login")
                .post(new FormBody.Builder().add("phone", PHONE).add("password", PASSWORD).build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JSONObject json = JSONObject.parseObject(response.body().string());
            User user = JSONObject.parseObject(json.getString("data"), User.class);
            SPUtils.putObject("token", user.getToken());
            TokenManager.getInstance().setToken(user.getToken());
            user.setToken("");
            UserCache.getInstance().setUser(user);
            return user;
        }
    }

    /** Clears what an earlier test left in the app's static caches. */
    public static void signOut() {
        waitForNetwork();
        SPUtils.putObject("token", "");
        TokenManager.getInstance().setToken("");
        UserCache.getInstance().setUser(null);
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /**
     * Opens the login-method screen with a banner that fades in once. In the app each fade starts
     * the next one for ever, and Robolectric runs a view's animation frames at once, moving its
     * clock on, so the looper would never go idle again.
     */
    public static ActivityController<MethodLoginActivity> loginGate(Intent intent) {
        ActivityController<MethodLoginActivity> gate = Robolectric.buildActivity(MethodLoginActivity.class, intent).create();
        ((Animation) field(gate.get(), MethodLoginActivity.class, "in1")).setAnimationListener(null);
        return gate.start().postCreate(null).resume().visible();
    }

    /**
     * Runs the main looper until the app's HTTP clients have had no call for a few rounds, so that
     * the answers still in flight land before a test changes the session.
     */
    public static void waitForNetwork() {
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = calls(OkHttpUtils.getInstance().getOkHttpClient()) + calls((OkHttpClient) field(null, SaleServiceManager.class, "sOkHttpClient")) == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static int calls(OkHttpClient client) {
        return client == null ? 0 : client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
    }

    /** A private field of the app's, as it is now (owner null for a static one). */
    public static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** ViewUtils.isFastClick keeps the last click time in a static, while each test's clock starts anew. */
    public static void forgetLastTap() throws Exception {
        Field last = ViewUtils.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /** WeChat, signed as the SDK expects it to be, so that the SDK hands it the requests. */
    public static void installWeChat(Context context) throws Exception {
        Object signature = field(null, Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) signature)};
        shadowOf(context.getPackageManager()).installPackage(weChat);
    }

    /** The scene of the share request that the WeChat SDK handed to WeChat. */
    public static int sharedScene() {
        Intent[] sent = new Intent[1];
        waitUntil(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return sent[0].getIntExtra("_wxapi_sendmessagetowx_req_scene", -1);
    }

    /** The next activity that the given one started, opened as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return start(expected, intent);
    }

    /** Every visible text under the view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws a window's view tree into target/screens/NAME.png. */
    public static File png(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
