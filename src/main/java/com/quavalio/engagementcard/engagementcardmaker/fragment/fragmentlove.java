/*
 * Fills one sticker tab with a four-column grid: the "position" argument picks an entry of the
 * shared Constant.stickerlist, whose images text is parsed as a JSON array, and the "image" string
 * of each object is collected into a list handed to StickerAdapter.
 */
package com.quavalio.engagementcard.engagementcardmaker.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavalio.engagementcard.engagementcardmaker.R;
import com.quavalio.engagementcard.engagementcardmaker.adapter.StickerAdapter;
import com.quavalio.engagementcard.engagementcardmaker.model.Constant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class fragmentlove extends Fragment {
    RecyclerView Rvstickerlist;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab1, container, false);
        // A missing "position" key yields 0, the first entry; Constant.stickerlist must already
        // hold that index when this tab is created.
        int position = getArguments().getInt("position");
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(Constant.stickerlist.get(position).images);

            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getJSONObject(i).getString("image"));

            }
        } catch (JSONException e) {
            // Strings added before a parse error are kept, so bad JSON gives a partial or empty
            // grid rather than a crash.
            e.printStackTrace();
        }
        Rvstickerlist = view.findViewById(R.id.Rvthumbnails);
        Rvstickerlist.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        Rvstickerlist.setHasFixedSize(true);
        StickerAdapter stickerAdapter = new StickerAdapter(getActivity(), list);
        Rvstickerlist.setAdapter(stickerAdapter);
        return view;
    }
}
