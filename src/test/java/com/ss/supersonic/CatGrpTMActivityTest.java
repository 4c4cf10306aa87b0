/*
 * Checks the TM category screen, which shows its groups in a RecyclerView instead of an expandable
 * list. Once the adapter is set, the search text narrows the rows, a tapped group starts the
 * sub-product screen with its id, and a term that matches nothing leaves zero rows and shows the
 * no-data view.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class CatGrpTMActivityTest extends ShopTest {

    @Test
    public void theGroupsOfCategoryOneAreSearchedAndAGroupOpensItsProducts() {
        CatGrpTMActivity screen = launch(CatGrpTMActivity.class, intent(CatGrpTMActivity.class).putExtra("itype", "TM").putExtra("name", "Category"));
        RecyclerView list = screen.findViewById(R.id.rvList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        screen.findViewById(R.id.imgSearch).performClick();
        EditText search = screen.findViewById(R.id.etSearch);
        // "5 hp" matches "5 HP Motors", so the filter ignores case. The group's id 2 then travels
        // as the group_id string extra.
        search.setText("5 hp");
        assertEquals(1, list.getAdapter().getItemCount());
        TextView group = row(list, 0).findViewById(R.id.tvCategory);
        assertEquals("5 HP Motors", group.getText().toString());
        group.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubProductActivity.class, classOf(started));
        assertEquals("2", started.getStringExtra("group_id"));

        search.setText("pipe");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoData).getVisibility());
    }
}
