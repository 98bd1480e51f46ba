/*
 * Lists ready-made designs: a horizontal strip of categories above a two-column grid of design
 * thumbnails, with a banner and native ads. onCreate sets up both lists and creates the grid
 * adapter over the shared items list, then calls GetData. GetData fetches one JSON object from the
 * address the native ReadyMade() method returns and parses its category and data arrays with Gson.
 * The first category's designs are then shown by calling click, which refills items. Tapping a
 * thumbnail calls clickImageMain, which downloads that design's background to the cache directory
 * and opens ActivityImageEditor with the file's URI and the design.
 */
package com.quavalio.engagementcard.engagementcardmaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import com.quavalio.engagementcard.engagementcardmaker.R;
import com.quavalio.engagementcard.engagementcardmaker.adapter.ReadyMadeAllAdapter;
import com.quavalio.engagementcard.engagementcardmaker.adapter.ReadyMadeCatAdapter;
import com.quavalio.engagementcard.engagementcardmaker.adsmodel.loadads;
import com.quavalio.engagementcard.engagementcardmaker.model.ReadyMadeCatModel;
import com.quavalio.engagementcard.engagementcardmaker.model.ReadyMadeModel;
import com.quavalio.engagementcard.engagementcardmaker.model.wallpaper;
import com.quavalio.engagementcard.engagementcardmaker.view.loadpopup;
import com.facebook.ads.NativeAdsManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReadyMadeActivity extends AppCompatActivity implements ReadyMadeCatAdapter.ClickCat, ReadyMadeAllAdapter.clickImage {
    Activity activity;
    RecyclerView rvCategory, rvDesigns;
    ArrayList<ReadyMadeCatModel> arrayCat = new ArrayList<>();
    ArrayList<ReadyMadeModel> arrayDesign = new ArrayList<>();
    /**
     * The grid adapter holds this list, so click refills it in place and then notifies the
     * adapter.
     */
    List<Object> items = new ArrayList<>();
    ReadyMadeAllAdapter allAdapter;

    static {
        // Loaded before ReadyMade() can be called.
        System.loadLibrary("native-lib");
    }

    /**
     * Implemented in native-lib; returns the address of the ready-made designs.
     */
    public native String ReadyMade();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_made);
        activity = this;
        rvCategory = findViewById(R.id.rvCategory);
        rvDesigns = findViewById(R.id.rvDesigns);
        LinearLayout llBannerAds = findViewById(R.id.banner_container);
        llBannerAds.addView(loadads.getInstance().addbanner(activity));
        rvCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvDesigns.setLayoutManager(new GridLayoutManager(this, 2));
        // Asks the ads manager for up to 5 native ads for the grid adapter to use.
        NativeAdsManager nativeAdsManager = new NativeAdsManager(this, "placement", 5);
        nativeAdsManager.loadAds();
        // Created before any data arrives, so the grid starts empty and fills when click runs.
        allAdapter = new ReadyMadeAllAdapter(this, items, nativeAdsManager);
        allAdapter.RegisterClick(this);
        rvDesigns.setAdapter(allAdapter);
        GetData();
    }

    public void GetData() {
        loadpopup.getInstance().showprogress(activity);
        new AsyncHttpClient().get(ReadyMade(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                loadpopup.getInstance().hideprogress();
                Gson gson = new Gson();
                arrayCat.clear();
                // Each JSON array is turned back into text and handed to Gson, which maps it onto
                // the model list through the TypeToken's type.
                arrayCat.addAll(gson.<ArrayList<ReadyMadeCatModel>>fromJson(response.optJSONArray("category").toString(), new TypeToken<ArrayList<ReadyMadeCatModel>>() {}.getType()));
                arrayDesign.clear();
                arrayDesign.addAll(gson.<ArrayList<ReadyMadeModel>>fromJson(response.optJSONArray("data").toString(), new TypeToken<ArrayList<ReadyMadeModel>>() {}.getType()));
                ReadyMadeCatAdapter catAdapter = new ReadyMadeCatAdapter(activity, arrayCat);
                catAdapter.RegisterClickIn(ReadyMadeActivity.this);
                rvCategory.setAdapter(catAdapter);
                // With no categories the grid stays empty; otherwise the first category's designs
                // fill it.
                if (arrayCat.size() > 0) {
                    click(arrayCat.get(0).getCatId());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                loadpopup.getInstance().hideprogress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadpopup.getInstance().hideprogress();
            }
        });
    }

    @Override
    public void click(String id) {
        // Rebuilds the grid's items from scratch; for example, click("2") keeps only designs whose
        // catId is "2", in their fetched order.
        items.clear();
        for (ReadyMadeModel design : arrayDesign) {
            if (id.equals(design.getCatId())) {
                wallpaper w = new wallpaper();
                w.category = id;
                // The item carries the design's thumbnail address, which is also the key
                // clickImageMain matches on.
                w.images = design.getPostThumb();
                items.add(w);
            }
        }
        allAdapter.notifyDataSetChanged();
    }

    @Override
    public void clickImageMain(String s) {
        for (final ReadyMadeModel design : arrayDesign) {
            // Designs are found by thumbnail string, so the first design with a matching thumbnail
            // is the one opened.
            if (s.equals(design.getPostThumb())) {
                // The editor reads its background through the content resolver, so it gets a local copy.
                loadpopup.getInstance().showprogress(activity);
                // The cache file is named by post id, so opening the same design again writes to
                // the same file.
                new AsyncHttpClient().get(design.getBackImage(), new FileAsyncHttpResponseHandler(new File(getCacheDir(), "readymade_" + design.getPostId())) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, File file) {
                        loadpopup.getInstance().hideprogress();
                        Intent intent = new Intent(activity, ActivityImageEditor.class);
                        intent.putExtra("imageUri", Uri.fromFile(file).toString());
                        // The chosen design is passed along with the local image URI.
                        intent.putExtra("Data", design);
                        startActivity(intent);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                        loadpopup.getInstance().hideprogress();
                    }
                });
                // Stops after the first match, so only one download starts per tap.
                break;
            }
        }
    }
}
