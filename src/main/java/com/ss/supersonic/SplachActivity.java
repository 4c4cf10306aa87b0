/*
 * Shows a bouncing logo for 2.5 seconds after clearing the app cache, then picks the next screen.
 * When the device is online, a true isLogin or isGuestLogin preference leads to HomeActivity, and
 * otherwise to LoginActivity. The splash then finishes with a fade. When offline, a dialog offers
 * to retry the same routing runnable.
 */
package com.ss.supersonic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ss.supersonic.Utils.Const;
import com.ss.supersonic.Utils.Pref;

public class SplachActivity extends AppCompatActivity {
    Context context = this;
    ImageView img;
    TextView tvTitle;
    Runnable runnable;
    /**
     * Created on the main thread, so the delayed runnable runs there and may start activities and
     * show dialogs.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splach_activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and above the window may draw past the screen decor, behind the system
            // bars.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Runs on every launch of this screen, before any view is set up.
        Const.deleteCache(context);
        initView();
        Animation bounce = AnimationUtils.loadAnimation(context, R.anim.bounce);
        img.startAnimation(bounce);

        runnable = new Runnable() {
            @Override
            public void run() {
                if (Const.isInternetConnected(context)) {
                    // The two login preferences are checked in turn, and either one being true
                    // leads to HomeActivity.
                    if (Pref.getBooleanValue(context, Const.isLogin, false)) {
                        startActivity(new Intent(context, HomeActivity.class));
                    } else if (Pref.getBooleanValue(context, Const.isGuestLogin, false)) {
                        startActivity(new Intent(context, HomeActivity.class));
                    } else {
                        startActivity(new Intent(context, LoginActivity.class));
                    }
                    // Finishing keeps the splash off the back stack; the transition override after
                    // it sets the fade used when leaving.
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    // Passing this same runnable means a retry repeats the connectivity check and
                    // the routing.
                    Const.showErrorApiDialog(context, runnable);
                }
            }
        };

        handler.postDelayed(runnable, 2500);
    }

    @Override
    protected void onDestroy() {
        // A splash destroyed during the delay opens nothing.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void initView() {
        img = findViewById(R.id.img);
        tvTitle = findViewById(R.id.tvTitle);
    }

    @Override
    public void onBackPressed() {
        // does nothing
    }
}
