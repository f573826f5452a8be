/*
 * Full-screen, swipeable gallery of photo URLs with a circle indicator. navigateToLogin needs
 * photoUrls, startIndex, viewPager and indicator to be set. It attaches a PhotoPagerAdapter,
 * builds a CircleNavigator with one circle per URL that moves the pager when clicked, binds the
 * indicator to the pager and moves to startIndex. Each page is a PhotoView loaded from its URL,
 * and a tap on the photo or on the view around it closes the screen.
 */
package com.garmetor.elvshi.ui.activity.other;

import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.garmetor.elvshi.ui.activity.base.BaseActivity;
import com.garmetor.elvshi.util.ImageLoader;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoActivity extends BaseActivity implements PhotoViewAttacher.OnPhotoTapListener {

    ViewPager viewPager;

    MagicIndicator indicator;

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    String[] photoUrls;

    int startIndex;

    PhotoPagerAdapter adapter;

    class PhotoPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // A missing photos extra leaves photoUrls null, and the adapter then reports zero
            // pages.
            if (photoUrls == null) return 0;
            return photoUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // ViewPager requests pages near the current one, with position ranging from 0 to
            // getCount() - 1.
            String url = photoUrls[position];
            PhotoView photoView = new PhotoView(PhotoActivity.this);
            photoView.setOnPhotoTapListener(PhotoActivity.this);
            // PhotoView 1.2.4 reports a tap outside the photo as a view tap.
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    onOutsidePhotoTap();
                }
            });
            ImageLoader.getInstance()
                    .displayImage(photoView, url);
            // The view returned here is the page key. That is why isViewFromObject compares by
            // identity and destroyItem removes this same object.
            container.addView(photoView, 0);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    void navigateToLogin() {
        adapter = new PhotoPagerAdapter();
        viewPager.setAdapter(adapter);

        CircleNavigator circleNavigator = new CircleNavigator(this);
        circleNavigator.setFollowTouch(false);
        // The circle count is read from photoUrls once, here, and is not updated afterwards.
        circleNavigator.setCircleCount(photoUrls.length);
        circleNavigator.setCircleColor(Color.GRAY);
        circleNavigator.setCircleClickListener(new CircleNavigator.OnCircleClickListener() {
            @Override
            public void onClick(int index) {
                viewPager.setCurrentItem(index);
            }
        });
        circleNavigator.notifyDataSetChanged();
        indicator.setNavigator(circleNavigator);

        ViewPagerHelper.bind(indicator, viewPager);

        // Set after binding, so the indicator follows the jump. ViewPager clamps an index outside
        // 0..count-1 to the nearest page.
        viewPager.setCurrentItem(startIndex);
    }

    /**
     * Does the same as onPhotoTap, so a tap anywhere on a page closes the gallery.
     */
    public void onOutsidePhotoTap() {
        finish();
    }
}
