/*
 * Binds ThumbnailItem entries to image rows and passes a tapped item's filter and position to a
 * ThumbnailCallback. The list and the callback are given once at construction and kept as they
 * are, so the caller owns the list and must notify the adapter after changing it.
 */
package com.quavalio.engagementcard.engagementcardmaker.ImgFilter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavalio.engagementcard.engagementcardmaker.R;

import java.util.List;

public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailsViewHolder> {
    /**
     * Held by reference, not copied; rows reflect the caller's list.
     */
    private final List<ThumbnailItem> items;
    private final ThumbnailCallback callback;

    public ThumbnailsAdapter(List<ThumbnailItem> items, ThumbnailCallback callback) {
        this.items = items;
        this.callback = callback;
    }

    @Override
    public ThumbnailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_thumbnail_item, parent, false);
        return new ThumbnailsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ThumbnailsViewHolder holder, int position) {
        holder.thumbnail.setImageBitmap(items.get(position).image);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so it
                // follows inserts and removals made since binding.
                int pos = holder.getAdapterPosition();
                callback.onThumbnailClick(items.get(pos).filter, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ThumbnailsViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;

        ThumbnailsViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
        }
    }
}
