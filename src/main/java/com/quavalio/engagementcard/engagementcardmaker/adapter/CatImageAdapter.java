/*
 * Loads each CatBackgroundModel's image address into a grid cell with Glide and forwards taps to
 * an optional ClickImage registered through RegisterClickIn. Each bind starts a new image load for
 * the cell and replaces its click listener.
 */
package com.quavalio.engagementcard.engagementcardmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quavalio.engagementcard.engagementcardmaker.R;
import com.quavalio.engagementcard.engagementcardmaker.model.CatBackgroundModel;

import java.util.ArrayList;

/**
 * The grid of one category's backgrounds. The list is kept, not copied; a tap reports the
 * position through clickImageDownload.
 */
public class CatImageAdapter extends RecyclerView.Adapter<CatImageAdapter.ViewHolder> {
    private ArrayList<CatBackgroundModel> mData;
    private Activity activity;
    public ClickImage clickImage;

    public CatImageAdapter(Activity activity, ArrayList<CatBackgroundModel> data) {
        this.activity = activity;
        this.mData = data;
    }

    public void RegisterClickIn(ClickImage clickImage) {
        this.clickImage = clickImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_cat_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Glide with the activity ties the load to that activity's lifecycle and replaces any
        // earlier load into the same recycled view.
        Glide.with(activity).load(mData.get(position).getImage()).into(holder.ivImage);
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickImage != null) {
                    // Reports the position captured at bind time.
                    clickImage.clickImageDownload(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;

        ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivImage);
        }
    }

    public interface ClickImage {
        void clickImageDownload(int position);

        /**
         * This adapter calls only clickImageDownload, yet every ClickImage must implement this
         * method too.
         */
        void clickImage(int position);
    }
}
