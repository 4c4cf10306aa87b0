package com.ss.supersonic;

import android.os.Bundle;

/**
 * Drawer screen with the Awards and memberships text from the string resources.
 */
public class AwardMembershipActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.award_membership_activity, frameLayout);
    }

    /**
     * Back closes the screen with a fade transition.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
