package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SubProductActivityTest extends ShopTest {

    private SubProductActivity open(String groupId) {
        SubProductActivity screen = launch(SubProductActivity.class, intent(SubProductActivity.class).putExtra("group_id", groupId).putExtra("name", "Sub Products"));
        RecyclerView list = screen.findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter() != null);
        return screen;
    }

    private static String rowText(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    /** Whether the server lists this product as the seeded user's favourite. */
    private boolean favouriteOnServer(String productId) {
        return call("Product_Select", "user_id", "1").matches(".*\"product_id\":\"" + productId + "\",[^}]*\"IsFavourite\":\"1\".*");
    }

    @Test
    public void aLoggedInUserSeesPricesTogglesTheHeartOnTheServerAndOpensDetails() {
        storeLogin();
        SubProductActivity screen = open("3");
        RecyclerView list = screen.findViewById(R.id.rvList);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("PVC Pipe 1 inch", rowText(first, R.id.tvName));
        assertEquals("Pressure-rated PVC pipe, 6 kg/cm2.", rowText(first, R.id.tvDescription));
        assertEquals("₹ 85", rowText(first, R.id.tvRate));

        first.findViewById(R.id.imgFav).performClick();
        waitFor(() -> favouriteOnServer("3"));
        row(list, 0).findViewById(R.id.imgFav).performClick();
        waitFor(() -> !favouriteOnServer("3"));

        first.findViewById(R.id.rlClick).performClick();
        assertEquals(ProductDetailsActivity.class, nextStarted(screen));
        assertEquals("3", Const.hmData.get("id"));
        assertEquals("false", Const.hmData.get("isfav"));
    }

    @Test
    public void aGuestSeesNoPriceAndIsToldLoginRequiredForTheHeart() {
        Pref.setBooleanValue(context, Const.isGuestLogin, true);
        SubProductActivity screen = open("3");
        View first = row(screen.findViewById(R.id.rvList), 0);
        assertNull(rowText(first, R.id.tvRate));
        first.findViewById(R.id.imgFav).performClick();
        assertEquals("Login Required", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInProcessProductShowsItsDialogInsteadOfDetails() {
        SubProductActivity screen = open("7");
        View row = row(screen.findViewById(R.id.rvList), 0);
        assertEquals("In Process", rowText(row, R.id.tvInProcess));
        assertFalse(row.findViewById(R.id.imgFav).isEnabled());
        row.findViewById(R.id.rlClick).performClick();
        assertEquals("Product is working in process", alertMessage());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void searchNarrowsTheListAndPullToRefreshReloadsIt() throws Exception {
        SubProductActivity screen = open("3");
        RecyclerView list = screen.findViewById(R.id.rvList);
        SwipeRefreshLayout refresh = screen.findViewById(R.id.srl);
        screen.findViewById(R.id.imgSearch).performClick();
        EditText search = screen.findViewById(R.id.etSearch);
        search.setText("2 INCH");
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(refresh.isEnabled());
        search.setText("elbow");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoData).getVisibility());
        search.setText("");
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(refresh.isEnabled());

        RecyclerView.Adapter<?> before = list.getAdapter();
        pullToRefresh(refresh);
        assertTrue(refresh.isRefreshing());
        waitFor(() -> list.getAdapter() != before);
        assertFalse(refresh.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());

        server.stop();
        pullToRefresh(refresh);
        waitFor(() -> !refresh.isRefreshing());
        search.setText("2 INCH");
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
