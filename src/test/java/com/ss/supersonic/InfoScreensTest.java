/*
 * Checks the three information screens. Contact Us shows its title and hosts a map fragment. The
 * award and company screens show their string resources inside the drawer's content frame. Back
 * finishes each of them.
 */
package com.ss.supersonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;

public class InfoScreensTest extends ShopTest {

    @Test
    public void contactUsOpensWithItsMapAndBackClosesIt() {
        ContactUsActivity contact = launch(ContactUsActivity.class, intent(ContactUsActivity.class).putExtra("name", "Contact Us"));
        assertEquals("Contact Us", text(contact, R.id.tvTitle));
        assertTrue(contact.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        contact.onBackPressed();
        assertTrue(contact.isFinishing());
    }

    @Test
    public void awardsAndCompanyOverviewShowTheirTextAndBackClosesThem() {
        BaseDrawerActivity award = launch(AwardMembershipActivity.class, intent(AwardMembershipActivity.class));
        BaseDrawerActivity company = launch(CompanyOverviewActivity.class, intent(CompanyOverviewActivity.class));
        assertEquals(context.getString(R.string.award_membership_text), shownText(award));
        assertEquals(context.getString(R.string.company_overview_text), shownText(company));
        award.onBackPressed();
        company.onBackPressed();
        assertTrue(award.isFinishing() && company.isFinishing());
    }

    /**
     * Reads the text at a fixed path: the content frame's first child is a container whose first
     * child is the TextView, so a change to that nesting breaks the lookup.
     */
    private static String shownText(BaseDrawerActivity screen) {
        ViewGroup scroll = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.content_frame)).getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }
}
