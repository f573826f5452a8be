/*
 * Pager adapter for a looping banner, showing one full-size image per banner. Each page is a new
 * ImageView stretched with FIT_XY, added to the container and loaded from the banner's image url,
 * with a white colour resource passed to the loader. destroyItem removes that same view again.
 */
package com.garmetor.elvshi.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garmetor.elvshi.R;
import com.garmetor.elvshi.util.ImageLoader;
import com.garmetor.elvshi.pojo.BannerInfo;
import com.garmetor.elvshi.ui.view.loopview.LoopPagerAdapter;

import java.util.List;

/**
 * Banner轮播
 *
 */
public class BannerLoopAdapter extends LoopPagerAdapter {

    private Context context;
    private List<BannerInfo> banners;

    public BannerLoopAdapter(Context context, List<BannerInfo> list) {
        this.context = context;
        banners = list;
    }

    @Override
    public int getCount() {
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // banner is final so the click listener can reach it after this method returns.
        final BannerInfo banner = banners.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int type = banner.mType;
            }
        });
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The view must be added to the container before it is returned, because the pager's
        // bookkeeping expects instantiated pages to be attached.
        container.addView(imageView);
        // 图片Loader显示
        ImageLoader.getInstance().displayImage(imageView, banner.mImgUrl, R.color.common_color_white);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the ImageView itself, so this is a reference comparison.
        return view == (View) object;
    }
}
