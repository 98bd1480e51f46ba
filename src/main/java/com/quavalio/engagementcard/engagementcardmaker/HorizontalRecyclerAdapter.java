/*
 * Shows one sample string in many fonts, one row per font file name, and passes taps back to the
 * hosting activity. The constructor casts the activity to AdapterCallback, so building this
 * adapter with an activity that lacks that interface throws ClassCastException. Each bind sets the
 * text, then the typeface and then a click listener that reports the bound position.
 */
package com.quavalio.engagementcard.engagementcardmaker;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the sample text once per font file of assets/fonts. The activity must implement
 * AdapterCallback; a tap reports the row's index into fonts.
 */
public class HorizontalRecyclerAdapter extends RecyclerView.Adapter<HorizontalRecyclerAdapter.ViewHolder> {
    private Activity activity;
    private String[] fonts;
    private String sample;
    private AdapterCallback mAdapterCallback;

    public HorizontalRecyclerAdapter(Activity activity, String[] fonts, String sample) {
        this.activity = activity;
        this.fonts = fonts;
        this.sample = sample;
        // The cast happens once here, not on each tap.
        this.mAdapterCallback = (AdapterCallback) activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.row_font, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvFont.setText(sample);
        // The typeface is loaded afresh from assets on every bind, so fonts[position] must be a
        // file name relative to the fonts folder.
        holder.tvFont.setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + fonts[position]));
        holder.tvFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at bind time, so the index reported is the row's
                // index at its last binding.
                mAdapterCallback.onMethodCallback(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFont;

        ViewHolder(View view) {
            super(view);
            tvFont = view.findViewById(R.id.tvFont);
        }
    }

    public interface AdapterCallback {
        void onMethodCallback(int pos);
    }
}
