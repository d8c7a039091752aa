package com.fenlavan.app.healthy;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenlavan.app.healthy.activity.LoginActivity;
import com.fenlavan.app.healthy.activity.user.RegisterActivity;
import com.fenlavan.app.healthy.entity.ServiceInfo;
import com.fenlavan.app.healthy.util.DBUtil;
import com.fenlavan.app.healthy.util.LocalStorage;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import backend.Server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: Robolectric with the app's manifest and resources, the backend
 * replacement server started in-process, and the service table filled by the app's own splash.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startServer() {
        Server.start();
        // the device has granted location (MainActivity asks for it otherwise)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (new DBUtil().findObj(ServiceInfo.class, "service_name", "=", "userLogin") == null) {
            launch();
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
                // the screens that start leaves open are not this test's
            }
        }
    }

    /** Starts the app from its splash, as the launcher does, and waits until the splash moves on. */
    protected static Activity launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> splash.get().isFinishing());
        return splash.get();
    }

    /** Runs the main looper, with short sleeps, until the condition holds (xUtils calls back there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view after xUtils' 300 ms gap, within which a second @Event click is dropped. */
    protected static void clickEvent(View view) {
        try {
            Thread.sleep(320);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** A phone number no user has yet. */
    protected static String newPhone() {
        return String.format("13%09d", System.nanoTime() / 1000 % 1000000000);
    }

    /** Registers the phone through RegisterActivity, with the SMS code the server sent to it. */
    protected static void register(String phone, String password) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.phone_text)).setText(phone);
        clickEvent(a.findViewById(R.id.sendSmsBtn));
        waitFor(() -> Server.smsCode(phone) != null);
        ((EditText) a.findViewById(R.id.smcode_text)).setText(Server.smsCode(phone));
        ((EditText) a.findViewById(R.id.user_password_text)).setText(password);
        ((EditText) a.findViewById(R.id.confirm_password_text)).setText(password);
        clickEvent(a.findViewById(R.id.regBtn));
        waitFor(a::isFinishing);
    }

    /** Logs in through LoginActivity and returns the user_id it stored in LocalStorage. */
    protected static String login(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.phone_text)).setText(phone);
        ((EditText) a.findViewById(R.id.user_password_text)).setText(password);
        clickEvent(a.findViewById(R.id.login_btn));
        waitFor(a::isFinishing);
        return new LocalStorage(RuntimeEnvironment.getApplication()).getString("user_id", "");
    }

    /** A new user (password 123456), registered and logged in through the app's screens; returns its user_id. */
    protected static String login() {
        String phone = newPhone();
        register(phone, "123456");
        return login(phone, "123456");
    }
}
