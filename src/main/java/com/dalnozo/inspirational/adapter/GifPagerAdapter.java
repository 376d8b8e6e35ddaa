/*
 * Pager adapter that shows each Itemdata as a full page whose image is the item's animated GIF,
 * loaded by Glide. Each page is the ImageView itself, so instantiateItem returns that view as the
 * page key, isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.dalnozo.inspirational.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnozo.inspirational.R;
import com.dalnozo.inspirational.utility.Itemdata;

import java.util.ArrayList;

public class GifPagerAdapter extends PagerAdapter {
    Activity activity;
    ArrayList<Itemdata> items;

    public GifPagerAdapter(Activity activity, ArrayList<Itemdata> items) {
        this.activity = activity;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        ImageView gifView = (ImageView) this.activity.getLayoutInflater().inflate(R.layout.page_gif, container, false);
        // asGif makes Glide decode the URL as an animated GIF rather than a still bitmap. The
        // placeholder shows until the decode is done.
        Glide.with(this.activity).load(this.items.get(position).getGifUrl()).asGif().placeholder(R.drawable.placeholder).into(gifView);
        // ViewPager does not attach pages itself, so the page must be added to the container here
        // before it is returned.
        container.addView(gifView);
        return gifView;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
