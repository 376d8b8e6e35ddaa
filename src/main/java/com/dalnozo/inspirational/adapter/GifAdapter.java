/*
 * List adapter that shows each Itemdata as one thumbnail image, which Glide loads from the item's
 * thumb URL with a placeholder until it arrives. Positions index straight into the list passed in,
 * so an item's id is its position.
 */
package com.dalnozo.inspirational.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalnozo.inspirational.R;
import com.dalnozo.inspirational.utility.Itemdata;

import java.util.ArrayList;

public class GifAdapter extends BaseAdapter {
    Context context;
    ArrayList<Itemdata> items;

    public GifAdapter(Context context, ArrayList<Itemdata> items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes that the root of item_gif is a bare ImageView. A recycled row is reused
        // as it is, and only its image is reloaded.
        ImageView thumbView = (ImageView) convertView;
        if (thumbView == null) {
            thumbView = (ImageView) LayoutInflater.from(this.context).inflate(R.layout.item_gif, parent, false);
        }
        // Glide cancels any earlier load aimed at the same view, so a recycled row does not end up
        // with the thumbnail of the row it showed before.
        Glide.with(this.context).load(this.items.get(position).getThumbUrl()).placeholder(R.drawable.placeholder).into(thumbView);
        return thumbView;
    }
}
