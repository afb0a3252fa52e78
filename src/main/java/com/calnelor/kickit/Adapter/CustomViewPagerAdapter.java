/*
 * Feeds a ViewPager one centre-cropped ImageView for each drawable in banners. instantiateItem
 * builds a page, attaches it and returns the view itself as the page's key. isViewFromObject
 * matches that key by identity, and destroyItem detaches the same view.
 */
package com.calnelor.kickit.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnelor.kickit.R;

/**
 * The banner pages above LinkActivity's links, one image each.
 */
public class CustomViewPagerAdapter extends PagerAdapter {

    /**
     * The page count and order come from this array, so adding a drawable here adds a page.
     */
    int[] banners = {R.drawable.banner_one, R.drawable.banner_two};
    Context con;

    public CustomViewPagerAdapter(Context con) {
        this.con = con;
    }

    @Override
    public int getCount() {
        return banners.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(con);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(banners[position]);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
