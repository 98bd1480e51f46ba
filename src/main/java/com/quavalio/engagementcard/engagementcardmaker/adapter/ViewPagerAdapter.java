/*
 * A fragment pager whose page count, page titles and tab contents all come from the shared static
 * Constant.stickerlist. Each page is a new fragmentlove that receives its index under the
 * "position" argument. getTabView builds a custom tab from the same list entry, showing the
 * category name and a thumbnail loaded with Glide. Because the size is read from the static list
 * on every call, that list needs an entry for each index the pager or its tabs ask for.
 */
package com.quavalio.engagementcard.engagementcardmaker.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavalio.engagementcard.engagementcardmaker.R;
import com.quavalio.engagementcard.engagementcardmaker.fragment.fragmentlove;
import com.quavalio.engagementcard.engagementcardmaker.model.Constant;

public class ViewPagerAdapter extends FragmentPagerAdapter {




    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    /**
     * Builds a tab view for a given index; the caller is expected to attach it to a tab.
     */
    public View getTabView(int position, Activity activity) {
        // Given you have a custom layout in `res/layout/custom_tab.xml` with a TextView and ImageView
        View v = LayoutInflater.from(activity).inflate(R.layout.custom_tab, null);
        TextView tv = v.findViewById(R.id.cat);
        ImageView iv = v.findViewById(R.id.ivImage);

        // Reads the category field directly, while getPageTitle reads it through getCategory; both
        // take it from the same entry.
        tv.setText(Constant.stickerlist.get(position).category);
        // The thumbnail is decoded at 100x100 with the source cached on disk and no fade. Both
        // listener callbacks return false, so Glide handles the result and errors itself.
        Glide
                .with(activity)
                .load(Constant.stickerlist.get(position).getThume())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(100, 100)
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(iv);

        return v;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created for each call, and its index goes in the "position" argument.
        Fragment f = new fragmentlove();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getCount() {
        // The page count is read from the static list each time it is asked for, so it follows
        // that list's current size.
        return Constant.stickerlist.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from the same entries that getTabView uses.
        return Constant.stickerlist.get(position).getCategory();
    }
}
