package com.ss.supersonic;

import android.os.Bundle;

/**
 * Drawer screen with the company overview text from the string resources.
 */
public class CompanyOverviewActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.company_overview_activity, frameLayout);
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
