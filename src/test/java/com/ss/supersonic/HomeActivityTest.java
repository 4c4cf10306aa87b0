/*
 * Checks the home screen's two ways into the catalogue: the six tiles, each starting a category
 * screen with its own itype, and the product search box, whose picks either open product details
 * or show a notice.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.ss.supersonic.Utils.Const;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class HomeActivityTest extends ShopTest {

    @Test
    public void eachTileOpensItsListWithItsType() {
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        // A LinkedHashMap keeps the tiles in the order written, so a failure points at the same
        // tile on every run.
        Map<Integer, String> tiles = new LinkedHashMap<>();
        tiles.put(R.id.llTM, "TM");
        tiles.put(R.id.llTMAP, "TP");
        tiles.put(R.id.llHCP, "HP");
        tiles.put(R.id.llIP, "IP");
        tiles.put(R.id.llLP, "LP");
        tiles.put(R.id.llTVAM, "TV");
        for (Map.Entry<Integer, String> tile : tiles.entrySet()) {
            home.findViewById(tile.getKey()).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            // Only TM opens the recycler-based screen, and every other type shares CatGrpActivity.
            assertEquals(tile.getValue().equals("TM") ? CatGrpTMActivity.class : CatGrpActivity.class, classOf(started));
            assertEquals(tile.getValue(), started.getStringExtra("itype"));
        }
    }

    @Test
    public void theSearchBoxOffersTheProductsAndOpensThePickedOne() {
        storeLogin();
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        AutoCompleteTextView search = home.findViewById(R.id.etSearch);
        waitFor(() -> search.getAdapter() != null);
        // The box offers eleven products, and the same list is kept in Const.arrayConstList.
        assertEquals(11, search.getAdapter().getCount());
        assertEquals(11, Const.arrayConstList.size());

        pick(search, "Submersible Motor 3HP");
        assertEquals(ProductDetailsActivity.class, nextStarted(home));
        assertEquals("1", Const.hmData.get("id"));
        // The logged-in user's customer type travels in Const.hmData together with the product id.
        assertEquals("Dealer", Const.hmData.get("customertype"));
        assertEquals("", search.getText().toString());

        // This product is refused with a notice instead of opening details, so no activity is
        // started.
        pick(search, "Booster Pump 0.5HP");
        assertEquals("Product is working in process", alertMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Picks a suggestion: the field holds its text when the list tells the listener. */
    private static void pick(AutoCompleteTextView search, String name) {
        search.setText(name);
        // Both picks pass position 0 and null views, so the two products reached above are told
        // apart only by the text set just before.
        search.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }
}
