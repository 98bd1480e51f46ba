/*
 * Shows sticker categories as tabs of a ViewPager and returns the sticker the user picks to the
 * activity that started this one. onCreate builds the tabs at once when Constant.stickerlist
 * already holds entries. Otherwise GetData fetches the category list from the address the native
 * Sticker() method returns, fills that shared list and then builds the tabs. The pick arrives
 * through StickerAdapter's callback, which sets the result and finishes. A failed request only
 * dismisses the progress popup, leaving the screen without tabs.
 */
package com.quavalio.engagementcard.engagementcardmaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.quavalio.engagementcard.engagementcardmaker.R;
import com.quavalio.engagementcard.engagementcardmaker.adapter.StickerAdapter;
import com.quavalio.engagementcard.engagementcardmaker.adapter.ViewPagerAdapter;
import com.quavalio.engagementcard.engagementcardmaker.model.Constant;
import com.quavalio.engagementcard.engagementcardmaker.model.wallpaper;
import com.quavalio.engagementcard.engagementcardmaker.view.loadpopup;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityStickerCategory extends AppCompatActivity implements StickerAdapter.AdapterstickerCallback {
    TabLayout tabLayout;
    ViewPager viewPager;

    static {
        // The library must load before Sticker() is called; the static block runs when the class
        // is first used.
        System.loadLibrary("native-lib");
    }

    /**
     * Implemented in native-lib; returns the address of the sticker categories.
     */
    public native String Sticker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_category);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        findViewById(R.id.tvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The shared list outlives this screen, so a later visit reuses it and skips the network
        // request.
        if (Constant.stickerlist.size() > 0) {
            setTabs();
        } else {
            GetData();
        }
    }

    public void GetData() {
        // The popup is hidden in the success callback and in each failure callback.
        loadpopup.getInstance().showprogress(this);
        new AsyncHttpClient().get(Sticker(), null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                loadpopup.getInstance().hideprogress();
                try {
                    // Clearing first keeps a repeated fetch from appending duplicate categories.
                    Constant.stickerlist.clear();
                    JSONArray array = response.getJSONArray("data");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject ob = array.getJSONObject(i);
                        wallpaper w = new wallpaper();
                        w.category = ob.getString("category");
                        w.thume = ob.getString("thume");
                        // The images array is stored as its JSON text, not parsed here.
                        w.images = ob.getJSONArray("images").toString();
                        Constant.stickerlist.add(w);
                    }
                    // Tabs are built only after every entry parses; a JSONException skips this
                    // call, so no tabs appear.
                    setTabs();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failure only hides the popup; nothing is retried.
                loadpopup.getInstance().hideprogress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                loadpopup.getInstance().hideprogress();
            }
        });
    }

    private void setTabs() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab gets its look from the adapter's getTabView rather than a plain title.
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i, this));
        }
    }

    @Override
    public void onMethodCallbackforsticker(String s) {
        // Returns the chosen sticker string under the key stickerurl with RESULT_OK and closes
        // this screen.
        setResult(RESULT_OK, new Intent().putExtra("stickerurl", s));
        finish();
    }
}
