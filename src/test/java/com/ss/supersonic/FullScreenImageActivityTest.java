/*
 * Checks that tapping a details slide opens the full-screen viewer at the current slide's
 * position, passed as the string extra pos. It also checks that the viewer holds all three slides
 * and moves between them, and that the close icon finishes it.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

public class FullScreenImageActivityTest extends ShopTest {

    @Test
    public void theTappedSlideOpensFullScreenAndIsSwipedAcrossAllThenClosed() {
        ProductDetailsActivity details = openDetails("1", 0);
        ViewPager slider = details.findViewById(R.id.vpSlider);
        slider.setCurrentItem(1);
        slider.getChildAt(0).findViewById(R.id.imgFullImage).performClick();
        Intent toFull = shadowOf(details).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class, classOf(toFull));
        assertEquals("1", toFull.getStringExtra("pos"));

        FullScreenImageActivity full = launch(FullScreenImageActivity.class, toFull);
        ViewPager pager = full.findViewById(R.id.vpImage);
        // Three pages here match the three slides the details screen shows for product 1, and the
        // viewer opens on page 1, the position it was given.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        pager.setCurrentItem(0);
        assertEquals(0, pager.getCurrentItem());
        full.findViewById(R.id.imgClose).performClick();
        assertTrue(full.isFinishing());
    }
}
