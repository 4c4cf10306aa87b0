/*
 * Walks the delivery-address step of checkout from end to end. A product goes into the cart, and
 * the cart's place-order button starts this screen. The test then adds, picks and swipes away
 * saved addresses before placing the order. The radio choice is shared between the login address
 * (rbDefault) and the saved rows, so checking one unchecks the others. Saved addresses are read
 * back from preferences under Const.saveAddress as a JSON array, and the finished sale is checked
 * through the GetSaleReport call.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class DeliveryAddressActivityTest extends ShopTest {
    /**
     * Set by the test before addAddress and rowChecked are used, since both read views from it.
     */
    private DeliveryAddressActivity screen;

    /**
     * Opens the add field, types the address and presses Done. It then advances the main looper by
     * 300 ms, so delayed UI work after Done has run before the caller asserts.
     */
    private void addAddress(String address) {
        screen.findViewById(R.id.llAddNew).performClick();
        ((EditText) screen.findViewById(R.id.etAddNew)).setText(address);
        screen.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private boolean rowChecked(int position) {
        return ((RadioButton) row(screen.findViewById(R.id.rvList), position).findViewById(R.id.rbButton)).isChecked();
    }

    @Test
    public void anAddressIsAddedPickedAndSwipedAwayAndTheOrderIsPlacedToIt() throws Exception {
        storeLogin();
        openDetails("3", 1).findViewById(R.id.btnAddToCart).performClick();
        CartListActivity cart = launch(CartListActivity.class, intent(CartListActivity.class));
        cart.findViewById(R.id.btnPlaceOrder).performClick();
        // The screen is launched with the exact intent the cart started, so it receives whatever
        // extras the cart passes.
        screen = launch(DeliveryAddressActivity.class, shadowOf(cart).getNextStartedActivity());
        RadioButton loginAddress = screen.findViewById(R.id.rbDefault);
        assertTrue(loginAddress.isChecked());
        assertEquals("12 Market Road, Surat", text(screen, R.id.tvDefault));

        // A blank address is refused with an alert while the field stays open, so the next address
        // is typed straight in without clicking Add again.
        addAddress(" ");
        assertEquals("Please enter Address", alertMessage());
        ((EditText) screen.findViewById(R.id.etAddNew)).setText("7 Lake View, Pune");
        // Done is pressed on the still-open field, and afterwards the field is hidden.
        screen.findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, screen.findViewById(R.id.etAddNew).getVisibility());
        addAddress("9 Hill Road, Jaipur");
        RecyclerView list = screen.findViewById(R.id.rvList);
        assertEquals(2, list.getAdapter().getItemCount());
        // A newly added address becomes the selected one and unchecks the login address. The
        // stored array grows to two entries.
        assertTrue(rowChecked(1));
        assertFalse(loginAddress.isChecked());
        assertEquals(2, new JSONArray(Pref.getStringValue(context, Const.saveAddress, "")).length());

        row(list, 0).findViewById(R.id.rbButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(rowChecked(0));
        assertFalse(rowChecked(1));

        // Removing a row, here not the selected one, moves the choice back to the login address,
        // and the stored array keeps only the Pune entry.
        swipeLeft(list, 1);
        tapRevealedButton(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(loginAddress.isChecked());
        assertEquals("[{\"address\":\"7 Lake View, Pune\"}]", Pref.getStringValue(context, Const.saveAddress, ""));

        // Picking the remaining saved address makes it the order's address, which the sale report
        // confirms at the end.
        row(list, 0).findViewById(R.id.rbButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        screen.findViewById(R.id.btnPlaceOrder).performClick();
        assertEquals("Are you sure you want to purchase this products ?", alertMessage());
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        waitForProgress();
        assertEquals("Products purchase successfully !!", alertMessage());
        // A successful order removes the cart key from preferences entirely instead of leaving an
        // empty array.
        assertNull(Pref.getStringValue(context, Const.cartListArray, null));
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());

        // The cart item is expected to reach the server as product 4 with quantity 1, sent with
        // the Pune address that was picked.
        JSONObject sale = new JSONObject(call("GetSaleReport", "user_id", "1")).getJSONArray("Data").getJSONObject(0);
        assertEquals("4", sale.getString("product_id"));
        assertEquals("1", sale.getString("qty"));
        assertEquals("7 Lake View, Pune", sale.getString("address"));
    }
}
