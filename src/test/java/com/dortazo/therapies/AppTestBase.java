package com.dortazo.therapies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import webservice.WebServiceStub;

/** Starts the stand-in web service once, points the app at it, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static WebServiceStub stub;
    protected SessionData session;

    @Before
    public void pointAtStub() throws Exception {
        if (stub == null) stub = WebServiceStub.start();
        App_Constants.WS_URL = stub.url();
        session = new SessionData(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Starts the screen that the given one started last, after checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the start with a signed-in user, as after a verified OTP, and opens Home. */
    protected Home_Screen signedIn(String mobile) throws Exception {
        session.setObjectAsString(App_Constants.APP_USER_NAME, "Asha");
        session.setObjectAsString(App_Constants.APP_USER_MOBILE, mobile);
        session.setObjectAsString(App_Constants.APP_MOBILE_SESSION, App_Constants.APP_MOBILE_VALID);
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash, Home_Screen.class);
    }
}
