/*
 * Shows a list of image URLs full screen in a swipeable ViewPager, starting at a chosen index. The
 * URLs come from the static Const.imgArray, and the start index comes from the "pos" Intent extra,
 * so the caller must fill both before starting this screen. The close icon and the back key both
 * finish the screen with a fade animation.
 */
package com.ss.supersonic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.ss.supersonic.Class.TouchImageView;
import com.ss.supersonic.Utils.Const;

import java.util.ArrayList;

public class FullScreenImageActivity extends AppCompatActivity {

    Context context = this;
    ViewPager vpImage;
    ImageView imgClose;
    FullImageAdapter adp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_image_activity);
        initView();

        adp = new FullImageAdapter(context, Const.imgArray);
        vpImage.setAdapter(adp);
        // "pos" must be a decimal string within the image list's range, because Integer.parseInt
        // throws on a missing or non-numeric extra.
        vpImage.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("pos")));

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the close tap through onBackPressed so it gets the same fade transition as
                // the back key.
                onBackPressed();
            }
        });
    }

    private void initView() {
        vpImage = findViewById(R.id.vpImage);
        imgClose = findViewById(R.id.imgClose);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    //-------------------------------  Full Image Adapter  -------------------------------//
    private class FullImageAdapter extends PagerAdapter {

        private Context context;
        private ArrayList<String> imgList;
        private LayoutInflater layoutInflater;

        private FullImageAdapter(Context ctx, ArrayList<String> imgList) {
            this.context = ctx;
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.imgList = imgList;
        }

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view as its key, so a simple identity check
            // pairs keys with views.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Inflated with attachToRoot set to false and then added to the container by hand, as
            // PagerAdapter requires each page to be added in instantiateItem.
            final View itemView = layoutInflater.inflate(R.layout.layout_full_image, container, false);
            final TouchImageView imgFullImage = itemView.findViewById(R.id.imgFullImage);
            Picasso.with(context).load(Const.notNullString(imgList.get(position), "null"))
                    .placeholder(R.drawable.ic_loading)
                    .error(R.drawable.ic_no_image).into(imgFullImage);

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the page view itself, so it can be cast back and removed directly.
            container.removeView((View) object);
        }
    }//----------------------------------   End  -------------------------------//

}
