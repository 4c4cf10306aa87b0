/*
 * Drives the category screen for the expandable-list types through Robolectric. Each test opens it
 * with an itype extra and waits until the list has an adapter. It then checks the categories,
 * their group children, search filtering and the activity a tapped group starts. The groups helper
 * flattens one category and its children into a single string, so one assertion compares names and
 * order together. Adapters are fetched again after a search, so the checks hold whether the filter
 * replaces the adapter or changes it in place.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import org.junit.Test;

public class CatGrpActivityTest extends ShopTest {

    /**
     * Launches with the given itype and a fixed title, and returns only once the list has an
     * adapter, since the adapter may be set after launch returns and every assertion reads the
     * categories through it.
     */
    private CatGrpActivity open(String type) {
        CatGrpActivity screen = launch(CatGrpActivity.class, intent(CatGrpActivity.class).putExtra("itype", type).putExtra("name", "Category"));
        ExpandableListView list = screen.findViewById(R.id.elView);
        waitFor(() -> list.getExpandableListAdapter() != null);
        return screen;
    }

    /**
     * Builds "Category: child child" for one category position. A category with no children yields
     * just "Name:" with nothing after the colon, as the TV case checks. Example: category 1 of TP
     * with its one child Elbows gives "Fittings: Elbows".
     */
    private static String groups(ExpandableListAdapter adapter, int category) {
        StringBuilder names = new StringBuilder(adapter.getGroup(category) + ":");
        for (int i = 0; i < adapter.getChildrenCount(category); i++) {
            names.append(' ').append(adapter.getChild(category, i));
        }
        return names.toString();
    }

    @Test
    public void eachCategoryShowsItsGroupsAndAGroupOpensItsProducts() {
        CatGrpActivity screen = open("TP");
        ExpandableListView list = screen.findViewById(R.id.elView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // TP yields exactly two categories, Pipes first and then Fittings.
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Pipes: PVC Pipes GI Pipes", groups(adapter, 0));
        assertEquals("Fittings: Elbows", groups(adapter, 1));

        // The group is expanded before its child view is built and clicked. The second child of
        // Pipes, GI Pipes, must start the sub-product screen with group_id 4.
        list.expandGroup(0);
        // The child row is built with no view to reuse, and the click goes to its tvGroup label.
        adapter.getChildView(0, 1, false, null, list).findViewById(R.id.tvGroup).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubProductActivity.class, classOf(started));
        assertEquals("4", started.getStringExtra("group_id"));
    }

    @Test
    public void theSearchBarNarrowsTheGroupsAndShowsNoDataWhenNothingMatches() {
        CatGrpActivity screen = open("HP");
        // The search icon toggles the bar. This first click shows rlSearch, and the second click
        // further down hides it again.
        screen.findViewById(R.id.imgSearch).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlSearch).getVisibility());
        EditText search = screen.findViewById(R.id.etSearch);
        ExpandableListView list = screen.findViewById(R.id.elView);

        // "boost" finds Booster Pumps, so matching ignores case, and the Home Pumps category keeps
        // only the matching child.
        search.setText("boost");
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals("Home Pumps: Booster Pumps", groups(list.getExpandableListAdapter(), 0));

        // A term that matches nothing hides the list and shows llNoData instead.
        search.setText("valve");
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.llNoData).getVisibility());

        // Closing the bar brings the list back with both Home Pumps groups in their first order,
        // so the filter does not outlast the bar.
        screen.findViewById(R.id.imgSearch).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.rlSearch).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Home Pumps: Monoblock Pumps Booster Pumps", groups(list.getExpandableListAdapter(), 0));
    }

    @Test
    public void aCategoryWithoutGroupsOpensEmptyAndARepeatedGroupNameOpensItsOwnGroup() {
        CatGrpActivity screen = open("TV");
        ExpandableListView list = screen.findViewById(R.id.elView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The second TV category has no groups but is still listed, and expanding it must not
        // upset the later search.
        assertEquals("Valve Spares:", groups(adapter, 1));
        list.expandGroup(1);

        ((EditText) screen.findViewById(R.id.etSearch)).setText("ball");
        // With "ball", two categories still match. The Ball Valves under Brass Valves, the second
        // of them, must open group 11, so a group whose name repeats elsewhere opens by its own
        // id.
        adapter = list.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        assertEquals("Brass Valves: Ball Valves", groups(adapter, 1));
        adapter.getChildView(1, 0, false, null, list).findViewById(R.id.tvGroup).performClick();
        assertEquals("11", shadowOf(screen).getNextStartedActivity().getStringExtra("group_id"));
    }
}
