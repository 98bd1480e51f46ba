/*
 * Binds BackgroundMainModel entries to text rows whose colors show the selected flag, and notifies
 * a registered ClickCat after a tap. The list is held, not copied, so the flags set on a tap are
 * visible to the code that passed it in. The listener is set through RegisterClickIn and may be
 * absent.
 */
package com.quavalio.engagementcard.engagementcardmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavalio.engagementcard.engagementcardmaker.R;
import com.quavalio.engagementcard.engagementcardmaker.model.BackgroundMainModel;

import java.util.ArrayList;

/**
 * The category strip. A tap leaves only the tapped entry selected, redraws and calls click();
 * the handler reads the selection from the list itself.
 */
public class CatAdapter extends RecyclerView.Adapter<CatAdapter.ViewHolder> {
    private ArrayList<BackgroundMainModel> mData;
    private LayoutInflater mInflater;
    public ClickCat clickCat;

    public CatAdapter(Activity activity, ArrayList<BackgroundMainModel> data) {
        this.mInflater = LayoutInflater.from(activity);
        this.mData = data;
    }

    public void RegisterClickIn(ClickCat clickCat) {
        this.clickCat = clickCat;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.row_cat, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BackgroundMainModel model = mData.get(position);
        holder.tvCatName.setText(model.getName());
        // Selected rows are pink with white text; the rest are light grey with dark text.
        holder.tvCatName.setBackgroundColor(model.isSelected() ? 0xFFE91E63 : 0xFFE0E0E0);
        holder.tvCatName.setTextColor(model.isSelected() ? 0xFFFFFFFF : 0xFF333333);
        holder.tvCatName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single selection: tapping index 1 of three leaves the flags false, true, false.
                for (int i = 0; i < mData.size(); i++) {
                    mData.get(i).setSelected(i == position);
                }
                notifyDataSetChanged();
                // Before RegisterClickIn is called, a tap still changes the selection but notifies
                // no one.
                if (clickCat != null) {
                    clickCat.click();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCatName;

        ViewHolder(View view) {
            super(view);
            tvCatName = view.findViewById(R.id.tvCatName);
        }
    }

    public interface ClickCat {
        void click();
    }
}
