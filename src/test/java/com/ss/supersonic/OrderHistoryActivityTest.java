/*
 * Checks the order history screen. A sale of products 1 and 5 is created for user 1 through the
 * SalePDF call. The listed sales are then swiped into the cart, reloaded by pulling, filtered by a
 * date range, and the badge opens the cart. A row goes into the cart only once and only if it can
 * be bought, and with the server stopped a swipe adds nothing more. Dates are chosen relative to
 * today, so the expectations hold on any day the tests run.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderHistoryActivityTest extends ShopTest {
    /**
     * Set by open, which every test calls first; pickDate and rowName read views from it.
     */
    private OrderHistoryActivity screen;

    private OrderHistoryActivity open() {
        storeLogin();
        // Product ids and quantities are parallel comma lists: product 1 with quantity 2 and
        // product 5 with quantity 1, both sent to one address.
        call("SalePDF", "user_id", "1", "product_id", "1,5", "Qty", "2,1", "Address", "12 Market Road, Surat");
        screen = launch(OrderHistoryActivity.class, intent(OrderHistoryActivity.class).putExtra("name", "Order History"));
        RecyclerView list = screen.findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    /** Picks a date in a field's picker, counted in days from today. */
    private DatePickerDialog pickDate(int fieldId, int daysFromToday) {
        // The field's click opens its picker, and the latest dialog is taken to be that picker.
        screen.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Calendar months start at 0, which is what updateDate takes, so the month needs no
        // adjustment. The picker is returned so its limits can be read after it closes.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tapDialogButton(DatePickerDialog.BUTTON_POSITIVE);
        return picker;
    }

    /**
     * Formats a day as dd-MM-yyyy, the form the date fields are expected to show. Locale.US keeps
     * the digits the same on any device.
     */
    private static String date(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime());
    }

    private String rowName(int position) {
        return ((TextView) row(screen.findViewById(R.id.rvList), position).findViewById(R.id.tvName)).getText().toString();
    }

    @Test
    public void theUsersSalesAreSwipedIntoTheCartOnceAndTheBadgeOpensIt() throws Exception {
        open();
        RecyclerView list = screen.findViewById(R.id.rvList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("GI Pipe 1 inch", rowName(0));
        // Row 1 is the motor, and its product id 1 is what the cart holds below.
        assertEquals("Submersible Motor 3HP", rowName(1));

        // Swiping the same row twice still leaves one cart entry: the second add repeats the toast
        // while the count stays 1.
        for (int time = 0; time < 2; time++) {
            swipeLeft(list, 1);
            tapRevealedButton(list, 1);
            assertEquals("Product added in cart", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("1", text(screen, R.id.tvCartCount));
        JSONArray cart = new JSONArray(Pref.getStringValue(context, Const.cartListArray, ""));
        assertEquals(1, cart.length());
        assertEquals("1", cart.getJSONObject(0).getString("cartProductId"));

        // Row 0 is refused as not buyable, the same message a zero-rate product gets on the
        // details screen.
        swipeLeft(list, 0);
        tapRevealedButton(list, 0);
        assertEquals("You can't add this product for buy.", ShadowToast.getTextOfLatestToast());

        SwipeRefreshLayout refresh = screen.findViewById(R.id.srl);
        RecyclerView.Adapter<?> before = list.getAdapter();
        pullToRefresh(refresh);
        waitFor(() -> list.getAdapter() != before);
        assertEquals(2, list.getAdapter().getItemCount());

        // With the server stopped, the refresh must still end. The swipe that follows still finds
        // row 1, and the badge stays at 1.
        server.stop();
        pullToRefresh(refresh);
        waitFor(() -> !refresh.isRefreshing());
        swipeLeft(list, 1);
        tapRevealedButton(list, 1);
        assertEquals("1", text(screen, R.id.tvCartCount));

        screen.findViewById(R.id.rlCartCount).performClick();
        assertEquals(CartListActivity.class, nextStarted(screen));
    }

    @Test
    public void fromAndToNarrowTheSalesByDateAndTheClearIconEmptiesADate() {
        open();
        EditText from = screen.findViewById(R.id.etFrom);
        EditText to = screen.findViewById(R.id.etTo);
        // A To date of yesterday leaves out today's sale, so the search shows no data and the "No
        // sale found" alert.
        pickDate(R.id.etTo, -1);
        assertEquals(date(-1), to.getText().toString());
        screen.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> screen.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals("No sale found", alertMessage());

        // Picking today as From also moves To to today. The To picker's earliest date then becomes
        // From, as Const.timeTomss gives it in milliseconds.
        pickDate(R.id.etFrom, 0);
        assertEquals(date(0), from.getText().toString());
        assertEquals(date(0), to.getText().toString());
        DatePickerDialog toPicker = pickDate(R.id.etTo, 0);
        assertEquals(Const.timeTomss(date(0)), toPicker.getDatePicker().getMinDate());
        screen.findViewById(R.id.btnSearch).performClick();
        waitFor(() -> screen.findViewById(R.id.llNoData).getVisibility() == View.GONE);
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rvList)).getAdapter().getItemCount());

        // An ACTION_UP 2 px inside the right edge lands on the end drawable, index 2 of the
        // compound drawables. It empties the field and removes the icon.
        long now = SystemClock.uptimeMillis();
        from.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, from.getRight() - 2, 5, 0));
        assertEquals("", from.getText().toString());
        assertTrue(from.getCompoundDrawables()[2] == null);
    }
}
