/*
 * Provides a shared navigation-drawer shell for screens. It inflates a layout holding a content
 * frame and a side drawer, then binds every drawer row and the login button to one click listener
 * that routes each tap to another activity. The login flag in Pref decides two things: whether the
 * login button is shown, and whether the cart, order history and favourites rows open or only show
 * a "Login Required" toast. The toolbar title doubles as a home-screen marker that onBackPressed
 * reads to choose between a double-press exit and a return to HomeActivity.
 */
package com.ss.supersonic;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

public class BaseDrawerActivity extends AppCompatActivity {

    FrameLayout frameLayout;
    DrawerLayout drawerLayout;
    RelativeLayout rlOrderHistory, rlMyCart, rlAward, rlContactUs, rlCompany, rlLogout,rlFavourite;
    ImageView imgMenu, imgSearch;
    TextView tvUserName, tvCartCount, tvTitle,tvBtnLogin;
    RelativeLayout rlCartCount, rlHome;
    /**
     * Time in milliseconds of the previous back press on the home screen; it starts at 0, so the
     * first press always takes the toast branch.
     */
    long backPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_drawer_activity);
        // Views must be bound before the listener calls below, otherwise every field is still null
        // and setOnClickListener would throw a NullPointerException.
        initView();

        // The flag defaults to false when the key is absent, so a fresh install shows the login
        // button.
        if (Pref.getBooleanValue(BaseDrawerActivity.this, Const.isLogin, false)) {
            tvBtnLogin.setVisibility(View.GONE);
        } else {
            tvBtnLogin.setVisibility(View.VISIBLE);
        }

        // The title comes from the "name" extra the drawer rows pass, for example "Order History",
        // and falls back to "Northwind Traders". onBackPressed compares against that fallback to
        // tell whether this is the home screen.
        tvTitle.setText(getIntent().getStringExtra("name") != null ? getIntent().getStringExtra("name") : "Northwind Traders");
        tvUserName.setText(Const.notNullString(Pref.getStringValue(BaseDrawerActivity.this, Const.loginName, ""), getString(R.string.app_name) + " Group"));

        // One listener serves every row and dispatches on the view id, so a new row needs both a
        // setOnClickListener call here and a case in the switch.
        tvBtnLogin.setOnClickListener(onClickListener);
        imgMenu.setOnClickListener(onClickListener);
        rlHome.setOnClickListener(onClickListener);
        rlOrderHistory.setOnClickListener(onClickListener);
        rlFavourite.setOnClickListener(onClickListener);
        rlMyCart.setOnClickListener(onClickListener);
        rlAward.setOnClickListener(onClickListener);
        rlCompany.setOnClickListener(onClickListener);
        rlContactUs.setOnClickListener(onClickListener);
        rlLogout.setOnClickListener(onClickListener);
    }

    private void initView() {
        frameLayout = findViewById(R.id.content_frame);
        tvUserName = findViewById(R.id.tvUserName);
        rlOrderHistory = findViewById(R.id.rlOrderHistory);
        rlCartCount = findViewById(R.id.rlCartCount);
        tvBtnLogin = findViewById(R.id.tvBtnLogin);
        rlHome = findViewById(R.id.rlHome);
        drawerLayout = findViewById(R.id.drawer_layout);
        imgMenu = findViewById(R.id.imgMenu);
        rlMyCart = findViewById(R.id.rlMyCart);
        rlAward = findViewById(R.id.rlAward);
        tvCartCount = findViewById(R.id.tvCartCount);
        rlContactUs = findViewById(R.id.rlContactUs);
        rlCompany = findViewById(R.id.rlCompany);
        rlLogout = findViewById(R.id.rlLogout);
        tvTitle = findViewById(R.id.tvTitle);
        imgSearch = findViewById(R.id.imgSearch);
        rlFavourite = findViewById(R.id.rlFavourite);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The single | evaluates every comparison but gives the same result as ||. These six
            // ids close the drawer before anything else runs. The three login-gated rows close it
            // themselves only on success, so the drawer stays open behind their toast, and the
            // menu icon is left out because it opens the drawer.
            if ((v.getId() == R.id.rlLogout) | (v.getId() == R.id.tvBtnLogin) | (v.getId() == R.id.rlHome) | (v.getId() == R.id.rlAward) | (v.getId() == R.id.rlCompany) | (v.getId() == R.id.rlContactUs)) {
                drawerLayout.closeDrawers();
            }

            // A switch over resource ids needs them to be compile-time constants, which holds for
            // R ids in an app module.
            switch (v.getId()) {
                case R.id.tvBtnLogin:
                    startActivity(new Intent(BaseDrawerActivity.this, LoginActivity.class).putExtra("fromhome",true));
                    break;
                case R.id.imgMenu:
                    drawerLayout.openDrawer(Gravity.START);
                    break;
                case R.id.rlHome:
                        // Unlike the award, company and contact rows, this row makes no
                        // top-activity check before starting HomeActivity.
                        startActivity(new Intent(BaseDrawerActivity.this, HomeActivity.class));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rlOrderHistory:
                    if (Pref.getBooleanValue(BaseDrawerActivity.this, Const.isLogin, false)) {
                        drawerLayout.closeDrawers();
                            startActivity(new Intent(BaseDrawerActivity.this, OrderHistoryActivity.class).putExtra("name", "Order History"));
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Toast.makeText(BaseDrawerActivity.this, "Login Required", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.rlMyCart:
                    if (Pref.getBooleanValue(BaseDrawerActivity.this, Const.isLogin, false)) {
                        drawerLayout.closeDrawers();
                        // getRunningTasks(1) returns the foreground task, and its top activity's
                        // short name, such as ".CartListActivity", is compared case-insensitively
                        // with "." plus the simple class name. A tap made while already on the
                        // cart screen therefore starts nothing. The match only works when the
                        // activity sits directly in the app's package root.
                        if (!((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getShortClassName().equalsIgnoreCase("." + CartListActivity.class.getSimpleName())) {
                            startActivity(new Intent(BaseDrawerActivity.this, CartListActivity.class).putExtra("name", "My Cart"));
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    } else {
                        Toast.makeText(BaseDrawerActivity.this, "Login Required", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.rlFavourite:
                    if (Pref.getBooleanValue(BaseDrawerActivity.this, Const.isLogin, false)) {
                        drawerLayout.closeDrawers();
                            startActivity(new Intent(BaseDrawerActivity.this, FavouriteActivity.class).putExtra("name", "Favourite"));
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Toast.makeText(BaseDrawerActivity.this, "Login Required", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case R.id.rlAward:
                    // This uses the same top-activity comparison as the cart row, so the award
                    // screen is not started on top of itself.
                    if (!((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getShortClassName().equalsIgnoreCase("." + AwardMembershipActivity.class.getSimpleName())) {
                        startActivity(new Intent(BaseDrawerActivity.this, AwardMembershipActivity.class).putExtra("name", "Awards & Membership"));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    break;
                case R.id.rlCompany:
                    if (!((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getShortClassName().equalsIgnoreCase("." + CompanyOverviewActivity.class.getSimpleName())) {
                        startActivity(new Intent(BaseDrawerActivity.this, CompanyOverviewActivity.class).putExtra("name", "Company Overview"));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    break;
                case R.id.rlContactUs:
                    if (!((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getShortClassName().equalsIgnoreCase("." + ContactUsActivity.class.getSimpleName())) {
                        startActivity(new Intent(BaseDrawerActivity.this, ContactUsActivity.class).putExtra("name", "Contact Us"));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    break;
                case R.id.rlLogout:
                    LogoutDialog();
                    break;
            }
        }
    };

    private void LogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseDrawerActivity.this);
        builder.setTitle(R.string.app_name);
        builder.setMessage("Are you sure you want to logout?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Clears the login flag, guest flag, login id, login name and stored cart list, so
                // the next screen sees a logged-out user with an empty cart.
                Pref.removeValue(BaseDrawerActivity.this, Const.isLogin);
                Pref.removeValue(BaseDrawerActivity.this, Const.isGuestLogin);
                Pref.removeValue(BaseDrawerActivity.this, Const.loginID);
                Pref.removeValue(BaseDrawerActivity.this, Const.loginName);
                Pref.removeValue(BaseDrawerActivity.this, Const.cartListArray);
                startActivity(new Intent(BaseDrawerActivity.this, LoginActivity.class));
                // finishAffinity exists only from Jelly Bean on. On older versions, the activities
                // below stay in the back stack under the login screen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and does nothing else on that press.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (tvTitle.getText().toString().equalsIgnoreCase("Northwind Traders")) {
                // Worked case: a press at t=5000 with backPressed 0 gives 1000 > 5000, which is
                // false, so the toast shows and backPressed becomes 5000. A second press at 5600
                // gives 6000 > 5600, so the task closes. A press at 6200 would instead show the
                // toast again.
                if (backPressed + 1000 > System.currentTimeMillis()) {
                    finishAffinity();
                } else {
                    Toast.makeText(BaseDrawerActivity.this, "Press BACK again to exit.", Toast.LENGTH_SHORT).show();
                }
                // The timestamp is updated on every press on home, so each toast restarts the
                // one-second window.
                backPressed = System.currentTimeMillis();
            } else {
                // Any screen whose title differs from the fallback returns to home by starting
                // HomeActivity. It does not finish itself, so the current activity stays in the
                // back stack.
                startActivity(new Intent(BaseDrawerActivity.this, HomeActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }
}
