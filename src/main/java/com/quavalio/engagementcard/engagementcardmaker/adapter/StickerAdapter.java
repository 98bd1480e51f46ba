/*
 * Shows sticker images whose sources are strings, either given directly or built as resource Uris
 * from drawable ids. Each row loads its string with Glide at 250x250 and shows a spinner until the
 * load succeeds or fails. A tap hands that row's string to the context, which must implement
 * AdapterstickerCallback. Both constructors cast the context to the callback type and rethrow
 * ClassCastException with a message, so a context without the callback fails when the adapter is
 * built, not later on a tap.
 */
package com.quavalio.engagementcard.engagementcardmaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.quavalio.engagementcard.engagementcardmaker.R;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ReyclerViewHolder> {
    /**
     * Each string serves both as the Glide load source for its row and as the value sent to the
     * callback on tap.
     */
    ArrayList<String> alString;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Set only by the int[] constructor; null when the list constructor is used.
     */
    private int[] items;
    private StickerAdapter.AdapterstickerCallback mAdapterCallback;

    /**
     * The given list is stored by reference, so later changes to it change what is shown.
     */
    public StickerAdapter(Context context, ArrayList<String> arrayList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.alString = arrayList;
        try {
            this.mAdapterCallback = (StickerAdapter.AdapterstickerCallback) context;
        } catch (ClassCastException unused) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    public StickerAdapter(Context context, int[] items) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        // The rows show strings, so each image resource goes in as its resource Uri.
        this.alString = new ArrayList<>();
        for (int id : items) {
            this.alString.add("android.resource://" + context.getPackageName() + "/" + id);
        }
        try {
            this.mAdapterCallback = (StickerAdapter.AdapterstickerCallback) context;
        } catch (ClassCastException unused) {
            throw new ClassCastException("Activity must implement AdapterCallback.");
        }
    }

    /**
     * Every row uses the same listitemsticker layout; there is a single view type.
     */
    public ReyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReyclerViewHolder(this.layoutInflater.inflate(R.layout.listitemsticker, parent, false));
    }

    public void onBindViewHolder(final ReyclerViewHolder holder, final int position) {




        // A new target wraps the row's ImageView on every bind.
        GlideDrawableImageViewTarget mGlideDrawableImageViewTarget = new GlideDrawableImageViewTarget(holder.imgShape);

        // The spinner is shown again on each bind because a recycled holder may have hidden it in
        // an earlier load.
        holder.progressBar.setVisibility(View.VISIBLE);

        // DiskCacheStrategy.SOURCE caches the source data on disk, override decodes at 250x250,
        // and dontAnimate sets the image without a fade.
        Glide.with(this.context).load(this.alString.get(position)).diskCacheStrategy(DiskCacheStrategy.SOURCE).override(250, 250).dontAnimate().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);

                // Returning false in both callbacks lets Glide still put the error or the result
                // into the target; the listener only hides the spinner.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);


                return false;
            }
        }).into(mGlideDrawableImageViewTarget);





        // The position captured at bind time selects which string is passed on tap.
        holder.imgShape.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Only ClassCastException is caught here; any other exception thrown by the
                    // callback propagates out of onClick.
                    StickerAdapter.this.mAdapterCallback.onMethodCallbackforsticker(StickerAdapter.this.alString.get(position));
                } catch (ClassCastException unused) {
                }
            }
        });
    }

    public int getItemCount() {
        // The count follows alString, which both constructors fill.
        return this.alString.size();
    }

    public interface AdapterstickerCallback {
        void onMethodCallbackforsticker(String str);
    }

    class ReyclerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgShape;
        ProgressBar progressBar;

        private ReyclerViewHolder(View view) {
            super(view);
            this.imgShape = view.findViewById(R.id.imgShape);
            this.progressBar = view.findViewById(R.id.progressBar);
        }
    }
}
