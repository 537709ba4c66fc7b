/*
 * Serves as the base for Robolectric tests that run the app against an in-process CloudServer. The
 * constructor starts one server per JVM, and every later test reuses it. After each test,
 * dropSingletons clears the app's static instances so the next test builds them against its new
 * application. Helpers post forms straight to the server, create accounts through its
 * code-and-register flow, and log in through the app's LoginRepository, idling the main looper
 * until the asynchronous answers arrive.
 */
package com.dormetia.odm.kissfit;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dormetia.odm.kissfit.common.ApiClientManager;
import com.dormetia.odm.kissfit.common.DatabaseManager;
import com.dormetia.odm.kissfit.common.UserManager;
import com.dormetia.odm.kissfit.database.DatabaseHelper;
import com.dormetia.odm.kissfit.database.StandardDataManager;
import com.dormetia.odm.kissfit.database.operation.AsyncDatabaseExecutor;
import com.dormetia.odm.kissfit.logic.ble.BleManager;
import com.dormetia.odm.kissfit.ui.account.impl.LoginRepository;
import com.dormetia.odm.kissfit.ui.basic.UiHandler;
import com.dormetia.odm.kissfit.ui.callback.StringCallback;
import com.yunmai.blesdk.core.ScaleDevice;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as one whole under Robolectric: the stand-in cloud runs in-process on the app's setting
 * (port 8090), and the app's singletons are dropped after each test, since Robolectric makes a new
 * application (and new files) for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by all subclasses and tests and never stopped here, so it lasts until the JVM exits.
     */
    protected static CloudServer cloud;
    /**
     * Static like the server, so every account name is new within one JVM run even though the
     * server keeps earlier accounts.
     */
    private static int accounts = 0;

    protected AppTestBase() {
        try {
            // JUnit builds a new instance for every test, so the null check starts the server only
            // for the first one.
            if (cloud == null) {
                cloud = new CloudServer(CloudServer.DEFAULT_PORT);
                cloud.start();
            }
        } catch (Exception e) {
            // A failed start turns into an error when the test class is constructed.
            throw new IllegalStateException(e);
        }
    }

    @After
    public void dropSingletons() throws Exception {
        // Reset by hand because the loop below only clears static fields whose type is the class
        // itself, which leaves the isLogout flag alone.
        ScaleDevice.getInstance().reset();
        BleManager.isLogout = false;
        Class<?>[] singletons = {UserManager.class, DatabaseHelper.class, AsyncDatabaseExecutor.class,
                StandardDataManager.class, DatabaseManager.class, ApiClientManager.class, BleManager.class,
                UiHandler.class, EventBus.class};
        for (Class<?> type : singletons) {
            for (Field field : type.getDeclaredFields()) {
                // Example: a static UserManager field inside UserManager is set to null, while a
                // static boolean in BleManager is skipped.
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    // Needed for private fields; a failing set throws and fails the test's
                    // teardown.
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds (network and database answers come back there). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds with a 20 ms sleep give the 10 s in the failure message, plus the time spent
        // idling and checking.
        for (int i = 0; i < 500; i++) {
            // Queued main-thread work, such as callbacks posted back from network or database
            // calls, runs before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in 10 s");
    }

    /** A form post to the cloud, as a user's other device would make it; the answer's data. */
    protected static JSONObject post(String path, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        // params must come in name, value pairs; for example ("email", "a b") gives email=a+b,
        // with only the values URL-encoded.
        for (int i = 0; i < params.length; i += 2) {
            form.append(i > 0 ? "&" : "").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + CloudServer.DEFAULT_PORT + "/" + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // The \\A delimiter makes next() return the whole response as one token.
            JSONObject answer = JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            // Fails unless result.code is 0, using the whole answer as the message.
            assertEquals(answer.toJSONString(), 0, answer.getJSONObject("result").getIntValue("code"));
            return answer.getJSONObject("data");
        }
    }

    /** Registers a new account in the cloud with the given profile; returns the account name. */
    protected static String newAccount(String password, String height, String birthday) throws Exception {
        // For example, the first call in a run makes 13800000001.
        String account = "1380000" + String.format("%04d", ++accounts);
        post("user/sendCode", "email", account, "type", "1");
        // The code is read from the server's lastCode, so the check step passes without any
        // message being delivered.
        post("user/checkCode", "email", account, "code", cloud.lastCode(account));
        post("user/register", "email", account, "pwd", password);
        // This direct login only fetches the userId that user/edit needs; it does not sign in the
        // app.
        int userId = post("user/login", "userName", account, "password", password)
                .getJSONObject("userinfo").getIntValue("userId");
        post("user/edit", "userId", String.valueOf(userId), "realName", "Ann", "height", height,
                "birthday", birthday, "basisWeight", "60", "unit", "1");
        return account;
    }

    /** A new account with a full profile, signed in through the app's own login. */
    protected static String signIn() throws Exception {
        // logIn always uses "secret1", so accounts made with another password cannot be passed to
        // it.
        return logIn(newAccount("secret1", "170", "19900101"));
    }

    /** Signs the account in through the app's own login. */
    protected static String logIn(String account) throws Exception {
        // A one-element array lets the anonymous callback set a flag that waitFor then polls.
        final boolean[] done = {false};
        new LoginRepository().login(account, "secret1", new StringCallback() {
            @Override
            public void onError(int errorCode, String msg) {
                fail(msg);
            }

            @Override
            public void onSuccess(String token) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return account;
    }
}
