/*
 * Checks the favourites list against the server. Favourites are inserted through the UserFavourite
 * call before launch. They are then removed with the row's heart icon, reloaded with
 * pull-to-refresh and opened into product details. A reload is detected by the RecyclerView
 * getting a different adapter object, so each refresh waits on that identity change. The second
 * test drives a real drag with touch events, since a reload must still work after a first load
 * that found nothing.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ss.supersonic.Utils.Const;

import java.lang.reflect.Method;

import org.junit.Test;

public class FavouriteActivityTest extends ShopTest {

    @Test
    public void theUsersFavouritesAreListedRemovedOnTheServerRefreshedAndOpened() throws Exception {
        storeLogin();
        // Two favourites for user 1, so the list starts with two rows.
        for (String productId : new String[]{"1", "10"}) {
            call("UserFavourite", "product_id", productId, "user_id", "1", "action_type", "INSERT");
        }
        FavouriteActivity screen = launch(FavouriteActivity.class, intent(FavouriteActivity.class).putExtra("name", "Favourite"));
        RecyclerView list = screen.findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Submersible Motor 3HP", ((TextView) row(list, 0).findViewById(R.id.tvName)).getText().toString());

        // The row leaves the list at once, and the server removal is awaited only afterwards,
        // since the list shrinks before the server call is known to be done.
        row(list, 0).findViewById(R.id.imgFav).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(() -> !call("UserFavourite", "user_id", "1", "action_type", "").contains("Submersible Motor 3HP"));

        // The current adapter is kept so the wait below ends only when a reload has installed a
        // new one.
        RecyclerView.Adapter<?> before = list.getAdapter();
        pullToRefresh(screen.findViewById(R.id.srl));
        waitFor(() -> list.getAdapter() != before);
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.srl)).isRefreshing());
        assertEquals(1, list.getAdapter().getItemCount());

        // The opened product is read back from the shared Const.hmData map, which must hold id 10
        // and isfav "true".
        row(list, 0).findViewById(R.id.rlClick).performClick();
        assertEquals(ProductDetailsActivity.class, nextStarted(screen));
        assertEquals("10", Const.hmData.get("id"));
        assertEquals("true", Const.hmData.get("isfav"));

        // Removing the last favourite shows the no-data view. A server insert followed by a
        // refresh must hide it again.
        row(list, 0).findViewById(R.id.imgFav).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoData).getVisibility());
        call("UserFavourite", "product_id", "1", "user_id", "1", "action_type", "INSERT");
        RecyclerView.Adapter<?> emptied = list.getAdapter();
        pullToRefresh(screen.findViewById(R.id.srl));
        waitFor(() -> list.getAdapter() != emptied);
        assertEquals(View.GONE, screen.findViewById(R.id.llNoData).getVisibility());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDragAfterALoadWithNoFavouritesStillReloads() throws Exception {
        storeLogin();
        FavouriteActivity screen = launch(FavouriteActivity.class, intent(FavouriteActivity.class).putExtra("name", "Favourite"));
        SwipeRefreshLayout srl = screen.findViewById(R.id.srl);
        // Waits until the empty load has finished and the spinner has stopped, so the drag below
        // starts a new refresh instead of joining the first one.
        waitFor(() -> screen.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE && !srl.isRefreshing());
        call("UserFavourite", "product_id", "1", "user_id", "1", "action_type", "INSERT");

        // One finger goes down at y 10 and moves 30 px every 16 ms for 10 steps to y 310, then
        // lifts. That 300 px pull is expected to start a refresh.
        long start = SystemClock.uptimeMillis();
        srl.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int step = 1; step <= 10; step++) {
            srl.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, 50, 10 + step * 30, 0));
        }
        srl.dispatchTouchEvent(MotionEvent.obtain(start, start + 176, MotionEvent.ACTION_UP, 50, 310, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(srl.isRefreshing());

        // Robolectric draws no frames, so the end of the spinner's animation, where the layout hands
        // the pull on to the screen, is called here as a frame would.
        RecyclerView list = screen.findViewById(R.id.rvList);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // The spinner is whichever child of the layout is not the list, so the order of the two
        // children does not matter.
        animationEnd.invoke(srl.getChildAt(0) == list ? srl.getChildAt(1) : srl.getChildAt(0));
        waitFor(() -> !srl.isRefreshing());
        // The reload after the drag finds the favourite inserted after the empty load and hides
        // the no-data view.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.llNoData).getVisibility());
    }
}
