/*
 * Binds ColorModel entries to round swatch views and marks one as selected after a tap. Each bind
 * builds a new oval GradientDrawable from the model's color and selected flag. A tap rewrites
 * every flag so only the tapped index is true, redraws all rows and then reports the index to the
 * activity. The constructor casts that activity to AdapterCallback. The list is held, not copied,
 * so the flag changes are visible to the code that passed it in.
 */
package com.quavalio.engagementcard.engagementcardmaker;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavalio.engagementcard.engagementcardmaker.model.ColorModel;

import java.util.ArrayList;

/**
 * One round swatch per ColorModel; the selected one gets a thick pink ring. The activity must
 * implement AdapterCallback.
 */
public class HorizontalcolorRecyclerAdapter extends RecyclerView.Adapter<HorizontalcolorRecyclerAdapter.ViewHolder> {
    private ArrayList<ColorModel> arrayList;
    private LayoutInflater inflater;
    private AdapterCallback mAdapterCallback;

    public HorizontalcolorRecyclerAdapter(Activity activity, ArrayList<ColorModel> arrayList) {
        this.inflater = LayoutInflater.from(activity);
        this.arrayList = arrayList;
        // The activity doubles as the listener; an activity without AdapterCallback fails here
        // with ClassCastException.
        this.mAdapterCallback = (AdapterCallback) activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.row_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ColorModel model = arrayList.get(position);
        GradientDrawable gd = new GradientDrawable();
        // A fresh drawable per bind keeps recycled rows from carrying another swatch's ring.
        gd.setShape(GradientDrawable.OVAL);
        gd.setColor(model.getColor());
        if (model.isSelected()) {
            // Stroke widths are in pixels: 8 for the selected ring, 2 for the thin grey outline of
            // the rest.
            gd.setStroke(8, 0xFFFF4081);
        } else {
            gd.setStroke(2, 0xFF888888);
        }
        holder.vColor.setBackground(gd);
        holder.vColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single selection: tapping index 2 of four swatches leaves the flags false,
                // false, true, false.
                for (int i = 0; i < arrayList.size(); i++) {
                    arrayList.get(i).setSelected(i == position);
                }
                // Redrawing every row is what clears the ring from the previously selected swatch.
                notifyDataSetChanged();
                // The callback comes after the flags change, so the handler already sees the new
                // selection in the list.
                mAdapterCallback.oncolorCallback(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View vColor;

        ViewHolder(View view) {
            super(view);
            vColor = view.findViewById(R.id.vColor);
        }
    }

    public interface AdapterCallback {
        void oncolorCallback(int position);
    }
}
