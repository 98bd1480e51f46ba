/*
 * Lists categories as rows that show each category's name and its first character, and reports the
 * id of a tapped row through the ClickCat callback set with RegisterClickIn. Rows come from the
 * list passed to the constructor, which is stored by reference.
 */
package com.quavalio.engagementcard.engagementcardmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavalio.engagementcard.engagementcardmaker.R;
import com.quavalio.engagementcard.engagementcardmaker.model.ReadyMadeCatModel;

import java.util.ArrayList;

public class ReadyMadeCatAdapter extends RecyclerView.Adapter<ReadyMadeCatAdapter.ViewHolder> {
    public ClickCat clickCat;
    private ArrayList<ReadyMadeCatModel> mData;
    private LayoutInflater mInflater;
    Activity activity;

    /**
     * The row listener reads this field at tap time, so it can be registered after binding; until
     * then taps do nothing.
     */
    public void RegisterClickIn(ClickCat clickCat) {
        this.clickCat = clickCat;
    }


    public ReadyMadeCatAdapter(Activity context, ArrayList<ReadyMadeCatModel> data) {
        // The inflater is created once from the activity and reused for every row.
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.activity = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_readymade_tab, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ReadyMadeCatModel model = mData.get(position);
        holder.tvName.setText(model.getCatName());
        // getCatName must be non-empty, since substring(0, 1) throws on an empty string; for
        // "Love" this shows "L".
        holder.tvFirstChar.setText(model.getCatName().substring(0, 1));
        holder.llMainClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickCat != null) {
                    // The id is read from mData at tap time using the position captured at bind
                    // time, so the data at that index is what gets reported.
                    clickCat.click(mData.get(position).getCatId());
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvName;
        TextView tvFirstChar;
        LinearLayout llMainClick;

        ViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.llMainClick = itemView.findViewById(R.id.llMainClick);
            this.tvFirstChar = itemView.findViewById(R.id.tvFirstChar);
        }

        public void onClick(View view) {
        }
    }

    /**
     * Receives the category id of the tapped row.
     */
    public interface ClickCat {
        void click(String id);
    }

}
