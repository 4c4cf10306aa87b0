/*
 * Robolectric tests of the cart screen. Products are added the way a user adds them, from the
 * details screen. The tests then click and edit the cart's rows to check the item count, total,
 * quantity limits and confirmed removal. They also check the JSON kept under cartListArray and the
 * order passed to the delivery address screen.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

public class CartListActivityTest extends ShopTest {

    /** Adds a product to the cart from its details screen, as the user does. */
    private void addToCart(String groupId, int position) {
        ProductDetailsActivity details = openDetails(groupId, position);
        details.findViewById(R.id.btnAddToCart).performClick();
    }

    private static EditText quantity(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.etQnty);
    }

    @Test
    public void theCartShowsItsLinesChangesQuantitiesKeepsThemAndPlacesTheOrder() throws Exception {
        storeLogin();
        addToCart("1", 0);
        addToCart("3", 1);
        // The ActivityController is kept so the test can stop and restart the screen later and
        // check what it saves and reloads.
        ActivityController<CartListActivity> controller = Robolectric.buildActivity(CartListActivity.class, intent(CartListActivity.class).putExtra("name", "My Cart")).setup();
        CartListActivity cart = controller.get();
        RecyclerView list = cart.findViewById(R.id.rvList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("ITEMS(2)", text(cart, R.id.tvTotalCount));
        assertEquals("TOTAL : ₹ 12640.0", text(cart, R.id.tvTotalRate));

        View first = row(list, 0);
        // Minus on a quantity of 1 leaves it at 1; two taps on plus then make it 3.
        first.findViewById(R.id.imgMinus).performClick();
        assertEquals("1", quantity(list, 0).getText().toString());
        first.findViewById(R.id.imgPlus).performClick();
        first.findViewById(R.id.imgPlus).performClick();
        assertEquals("3", quantity(list, 0).getText().toString());
        // Starting from 98, two taps on plus leave the field at 1.
        quantity(list, 1).setText("98");
        row(list, 1).findViewById(R.id.imgPlus).performClick();
        row(list, 1).findViewById(R.id.imgPlus).performClick();
        assertEquals("1", quantity(list, 1).getText().toString());
        quantity(list, 1).setText("12");
        // Typing 0 is replaced with 1 straight away, while a typed 12 is kept.
        quantity(list, 0).setText("0");
        assertEquals("1", quantity(list, 0).getText().toString());

        // Pausing and stopping writes the cart to Pref as a JSON array in row order, with
        // quantities as strings. Restarting reads it back into the same rows.
        controller.pause().stop();
        JSONArray stored = new JSONArray(Pref.getStringValue(context, Const.cartListArray, ""));
        assertEquals("1", stored.getJSONObject(0).getString("cartQnty"));
        assertEquals("12", stored.getJSONObject(1).getString("cartQnty"));
        controller.restart().resume();
        assertEquals("12", quantity(list, 1).getText().toString());

        cart.findViewById(R.id.btnPlaceOrder).performClick();
        Intent toAddress = shadowOf(cart).getNextStartedActivity();
        assertEquals(DeliveryAddressActivity.class, classOf(toAddress));
        // Product ids and quantities go to the address screen as two comma-separated lists in the
        // same order.
        assertEquals("1,4", toAddress.getStringExtra("id"));
        assertEquals("1,12", toAddress.getStringExtra("qnt"));
    }

    @Test
    public void removingALineAsksFirst() {
        storeLogin();
        addToCart("3", 0);
        CartListActivity cart = launch(CartListActivity.class, intent(CartListActivity.class));
        RecyclerView list = cart.findViewById(R.id.rvList);
        row(list, 0).findViewById(R.id.imgDelete).performClick();
        assertEquals("Are you sure you want to remove this product from cart ?", alertMessage());
        // No on the confirmation keeps the line.
        tapDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, list.getAdapter().getItemCount());

        row(list, 0).findViewById(R.id.imgDelete).performClick();
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getItemCount());
        // With the last line gone, the empty-cart view shows and the bottom bar hides. Leaving the
        // screen then stores an empty array.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.llNoData).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.llbutom).getVisibility());
        cart.onBackPressed();
        assertTrue(cart.isFinishing());
        assertEquals("[]", Pref.getStringValue(context, Const.cartListArray, ""));

        // A stored line with only an id, name and quantity still loads, adds nothing to the total
        // and can still be removed.
        Pref.setStringValue(context, Const.cartListArray, "[{\"cartProductId\":\"9\",\"cartProductName\":\"Old line\",\"cartQnty\":\"2\"}]");
        CartListActivity again = launch(CartListActivity.class, intent(CartListActivity.class));
        assertEquals("TOTAL : ₹ 0.0", text(again, R.id.tvTotalRate));
        RecyclerView lines = again.findViewById(R.id.rvList);
        row(lines, 0).findViewById(R.id.imgDelete).performClick();
        tapDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, lines.getAdapter().getItemCount());
    }
}
