package com.dortazo.therapies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortazo.therapies.utility.App_Constants;
import com.dortazo.therapies.utility.SessionData;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import webservice.WebServiceStub;

/** Starts the stand-in web service once, points the app at it, and drives its screens. */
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

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            idle(10);
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Starts the screen that was started last, after checking its class. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Runs the start with a signed-in user, as after a verified OTP, and opens Home. */
    protected Home_Screen signedIn(String mobile) {
        session.setObjectAsString(App_Constants.APP_USER_NAME, "Asha");
        session.setObjectAsString(App_Constants.APP_USER_MOBILE, mobile);
        session.setObjectAsString(App_Constants.APP_MOBILE_SESSION, App_Constants.APP_MOBILE_VALID);
        Splash_Screen splash = Robolectric.buildActivity(Splash_Screen.class).setup().get();
        idle(3000);
        return next(splash, Home_Screen.class);
    }

    /** Taps the drawer row at position and returns the view of the screen it shows. */
    protected static View open(Home_Screen home, int position) {
        RecyclerView drawer = (RecyclerView) home.findViewById(R.id.fragment_navigation_drawer);
        drawer.scrollToPosition(position);
        idle(100);
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
        return home.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
    }

    /** The rows of a list once the service has filled it with at least one. */
    protected static int rows(ListView list) throws Exception {
        waitFor(() -> list.getCount() > list.getFooterViewsCount());
        return list.getCount() - list.getFooterViewsCount();
    }

    protected static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The row of a list or grid whose text view id shows name. */
    protected static View find(AbsListView list, int id, String name) throws Exception {
        waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++)
            if (text(row(list, i), id).equals(name)) return row(list, i);
        throw new AssertionError(name + " not listed");
    }

    /** The fields of the last request that the service had on path. */
    protected static Map<String, String> lastPost(String path) {
        for (int i = stub.posts.size() - 1; i >= 0; i--)
            if (stub.posts.get(i).path.equals(path)) return stub.posts.get(i).fields;
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void type(View parent, int id, String value) {
        ((TextView) parent.findViewById(id)).setText(value);
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    /** Scrolls a list to its last row and lets it lay out. */
    protected static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        idle(100);
    }

    protected static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Buy Now through the buy dialog with a quantity; waits for the order to close the dialog. */
    protected static void buy(View buyNow, String quantity) throws Exception {
        buyNow.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.getWindow().getDecorView(), R.id.etQuantity, quantity);
        click(dialog.getWindow().getDecorView(), R.id.btnSubmit);
        waitFor(() -> !dialog.isShowing());
    }
}
