package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ss.supersonic.Utils.Const;

import org.junit.Test;

public class SearchFragmentTest extends ShopTest {

    @Test
    public void typingNarrowsAllProductsByNameAndAResultOpensItsDetails() {
        HomeActivity home = launch(HomeActivity.class, intent(HomeActivity.class));
        waitFor(() -> ((AutoCompleteTextView) home.findViewById(R.id.etSearch)).getAdapter() != null);
        ProductDetailsActivity details = openDetails("1", 0);
        details.findViewById(R.id.imgSearch).performClick();
        waitFor(() -> details.findViewById(R.id.rvList) != null);
        assertEquals(View.VISIBLE, details.findViewById(R.id.flSearch).getVisibility());

        EditText search = details.findViewById(R.id.etSearch);
        RecyclerView results = details.findViewById(R.id.rvList);
        search.setText("PIPE");
        assertEquals(3, results.getAdapter().getItemCount());
        search.setText("pipe 2");
        TextView result = row(results, 0).findViewById(android.R.id.text1);
        assertEquals("PVC Pipe 2 inch", result.getText().toString());
        search.setText("drill");
        assertEquals(View.VISIBLE, details.findViewById(R.id.llNoData).getVisibility());

        search.setText("valve");
        row(results, 0).findViewById(android.R.id.text1).performClick();
        assertEquals(ProductDetailsActivity.class, nextStarted(details));
        assertEquals("11", Const.hmData.get("id"));
        assertTrue(details.isFinishing());
    }
}
