package com.norsavo.baichengfu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norsavo.baichengfu.Bean.UserInfoModel;
import com.norsavo.baichengfu.Util.HttpMessgeUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.norsavo.baichengfu.Util.JsonGenericsSerializator;
import com.zhy.http.okhttp.callback.GenericsCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.Main;

/**
 * Base of the app's tests: the backend replacement runs in-process on a free port with its seed, the app is
 * pointed at it (and at the broker on this machine), and the steps a user takes are at hand.
 * The seed's buyer is 小美, 13800000001, password 123456.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String BUYER = "13800000001";
    protected Main.Server server;
    protected final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.FILE, Context.MODE_PRIVATE);

    @Before
    public void startServer() throws Exception {
        server = Main.start(0, Paths.get("stubs/server/seed.json"), Files.createTempDirectory("uploads"));
        AppHost.pointAt(server.url(), server.imageUrl(), "tcp://127.0.0.1:1883");
        HttpMessgeUtil.getInstance().setToken("null");
    }

    @After
    public void stopServer() {
        // the app's calls under way answer in this test: a late answer would land in the next test's start
        until(() -> OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        AppHost.run(30);
        server.stop();
        // the test's windows close, as with its process: one left open may lay out again while the next test
        // starts, before Robolectric has an application for its text
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) windows.removeView(windows.getRootView(name), true);
    }

    protected MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** Leaves the app signed in as after a login: token and user stored, and the token handed to the HTTP client. */
    protected UserInfoModel signIn(String phone, String password) throws Exception {
        JsonObject u = post("app/login", "{'data':{'checkCode':'" + password + "','password':'" + password + "','phone':'" + phone + "','type':'20'}}", null)
                .getAsJsonObject("data");
        UserInfoModel user = new Gson().fromJson(u, UserInfoModel.class);
        prefs.edit().putString("token", user.getToken()).putString("userID", user.getId()).commit();
        HttpMessgeUtil.getInstance().setToken(user.getToken());
        app().setUserInfoBean(user);
        return user;
    }

    protected UserInfoModel signInBuyer() throws Exception {
        return signIn(BUYER, "123456");
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras).setup().get();
    }

    /** Runs the app until done holds, failing after 10 s. */
    protected static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppHost.run(30);
        }
    }

    /** Runs the steps with the app's backend on a closed port, so each of its calls fails as with no network. */
    protected static void withoutNetwork(Runnable steps) {
        String url = HttpMessgeUtil.url;
        HttpMessgeUtil.url = "http://127.0.0.1:1/";
        try {
            steps.run();
        } finally {
            HttpMessgeUtil.url = url;
        }
    }

    /** The next activity the app asks for, waiting for it. */
    protected static Intent next() {
        Intent[] got = new Intent[1];
        until(() -> (got[0] = AppHost.nextStarted()) != null);
        return got[0];
    }

    protected static void type(Object where, int id, String text) {
        View v = where instanceof Activity ? ((Activity) where).findViewById(id) : ((View) where).findViewById(id);
        ((TextView) v).setText(text);
    }

    protected static String text(Object where, int id) {
        View v = where instanceof Activity ? ((Activity) where).findViewById(id) : ((View) where).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Picks a small picture from the gallery (choosing 相册 first when the photo sheet is up), as the user would. */
    protected static void pickPicture(Activity screen) throws IOException {
        Dialog sheet = ShadowDialog.getLatestDialog();
        if (sheet != null && sheet.isShowing() && sheet.findViewById(R.id.btn_album) != null) sheet.findViewById(R.id.btn_album).performClick();
        File png = new File(screen.getExternalFilesDir(null), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(AppHost.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** Asks for a code (by the app's action, or directly when ask is null) and reads it off the server's console. */
    protected String sms(String phone, Runnable ask) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true, "UTF-8"));
        Matcher m = Pattern.compile(phone + "\\D*(\\d{6})").matcher("");
        try {
            if (ask == null) post("app/send_smscode", "{'data':'" + phone + "'}", null);
            else ask.run();
            until(() -> m.reset(console.toString()).find());
        } finally {
            System.setOut(old);
        }
        return m.group(1);
    }

    /** Registers the phone with password "pw"; returns its id and the token of a login. */
    protected String[] newUser(String phone) throws Exception {
        post("app/regist", "{'data':{'checkCode':'" + sms(phone, null) + "','password':'pw','phone':'" + phone + "'}}", null);
        JsonObject u = post("app/login", "{'data':{'checkCode':'pw','password':'pw','phone':'" + phone + "','type':'20'}}", null).getAsJsonObject("data");
        return new String[]{u.get("id").getAsString(), u.get("token").getAsString()};
    }

    /** A call straight to the backend, beside the app (quotes may be written as '). */
    protected JsonObject post(String path, String body, String token) throws Exception {
        Request request = new Request.Builder().url(server.url() + path).header("token", String.valueOf(token))
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), body.replace('\'', '"'))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    public interface Send {
        @SuppressWarnings("rawtypes")
        void send(GenericsCallback callback) throws Exception;
    }

    /** Sends one request the way the app does (HttpMessgeUtil) and returns its parsed answer. */
    protected static <T> T call(Class<T> type, Send request) throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        request.send(new GenericsCallback<String>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                throw new AssertionError(e);
            }

            @Override
            public void onResponse(String response, int id) {
                body.set(response);
            }
        });
        until(() -> body.get() != null);
        return new Gson().fromJson(body.get(), type);
    }
}
