package com.ss.supersonic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ss.supersonic.Class.VolleyCallback;
import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import shop.ShopServer;

/**
 * Base of the screen tests: a fresh shop server from stubs/ on a free loopback port for each test,
 * with the app pointed at it, and helpers to wait for its answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTest {
    protected ShopServer server;
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start(0);
        Const.BaseUrl = server.baseUrl();
    }

    @After
    public void stopServer() {
        Const.dismissProgress();
        server.stop();
    }

    /** Stores the seeded user's login as LoginActivity does. */
    protected void storeLogin() {
        Pref.setBooleanValue(context, Const.isLogin, true);
        Pref.setStringValue(context, Const.loginID, "1");
        Pref.setStringValue(context, Const.loginName, "demo");
        Pref.setStringValue(context, Const.loginAddress, "12 Market Road, Surat");
    }

    /** Calls the server through the app's own Const.callPostApi and returns its answer. */
    protected String call(String name, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        String[] answer = new String[1];
        Const.callPostApi(context, Const.BaseUrl + name, params, new VolleyCallback() {
            @Override
            public void onSuccessResponse(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailerResponse(String errorMessage) {
                answer[0] = errorMessage;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Opens a product's details as its row in the products of its group does. */
    protected ProductDetailsActivity openDetails(String groupId, int position) {
        SubProductActivity products = launch(SubProductActivity.class, intent(SubProductActivity.class).putExtra("group_id", groupId));
        RecyclerView list = products.findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter() != null);
        row(list, position).findViewById(R.id.rlClick).performClick();
        ProductDetailsActivity details = launch(ProductDetailsActivity.class, shadowOf(products).getNextStartedActivity());
        waitForProgress();
        return details;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent intent(Class<?> type) {
        return new Intent(context, type);
    }

    /** Runs the main looper, with the clock moving, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the app's progress dialog, shown around a server call, to close. */
    protected static void waitForProgress() {
        waitFor(() -> !Const.isProgressShowing());
    }

    protected static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Taps a button of the latest alert dialog, as the user would. */
    protected static void tapDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Class<?> nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : classOf(next);
    }

    protected static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The row now shown for this adapter position, once the list has been laid out. */
    protected static View row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Swipes a row to the left with the finger, as far as the list is wide, and lets it settle. */
    protected static void swipeLeft(RecyclerView list, int position) {
        View item = row(list, position);
        float y = item.getTop() + item.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, item.getRight() - 5, y, 0));
        for (int step = 1; step <= 10; step++) {
            float x = item.getRight() - 5 - step * (item.getWidth() - 10) / 10f;
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 176, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the underlay button that a swipe revealed at the row's right end. */
    protected static void tapRevealedButton(RecyclerView list, int position) {
        View item = row(list, position);
        float x = item.getRight() - 5;
        float y = item.getTop() + item.getHeight() / 2f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls to refresh: what the layout's pull gesture hands to the screen's listener. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
