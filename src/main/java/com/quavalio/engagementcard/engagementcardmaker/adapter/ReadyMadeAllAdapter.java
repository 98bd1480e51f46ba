/*
 * A RecyclerView adapter that shows one mixed list in which each wallpaper entry becomes an image
 * row and every other entry becomes a native ad row. getItemViewType picks the row type from the
 * runtime class of the item, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills it. Image rows load the wallpaper's getImages string with Glide and pass taps to the
 * registered clickImage callback. Ad rows expect the list entry itself to be a NativeAdsManager
 * and pull a fresh ad from it on every bind. The list given to the constructor is stored by
 * reference, so getItemCount follows later changes made to it.
 */
package com.quavalio.engagementcard.engagementcardmaker.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavalio.engagementcard.engagementcardmaker.R;
import com.quavalio.engagementcard.engagementcardmaker.model.wallpaper;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;

import java.util.ArrayList;
import java.util.List;

public class ReadyMadeAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int POST_TYPE = 0;
    private static final int AD_TYPE = 1;
    private static final int AD_DISPLAY_FREQUENCY = 5;
    private List<NativeAd> mAdItems;
    /**
     * Mixed list that drives both the row count and the row types; entries are expected to be
     * either wallpaper or NativeAdsManager.
     */
    private List<Object> mPostItems;
    private Activity mActivity;
    private NativeAdsManager mNativeAdsManager;


    /**
     * Stays null until RegisterClick is called; image taps check for null and then do nothing.
     */
    public clickImage clickImage;

    /**
     * The click listener reads this field when the tap happens, not when the row is bound, so
     * registering after rows are shown still takes effect, and a later call replaces the earlier
     * callback.
     */
    public void RegisterClick(clickImage clickImage) {
        this.clickImage = clickImage;
    }

    public ReadyMadeAllAdapter(Activity activity, List<Object> data, NativeAdsManager mNativeAdsManager) {
        this.mNativeAdsManager = mNativeAdsManager;
        this.mPostItems = data;
        this.mAdItems = new ArrayList<>();
        this.mActivity = activity;


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any unknown viewType falls through to the default branch and gets an image row.
        RecyclerView.ViewHolder viewHolder = null;
        NativeAdLayout nativeAdLayout;
        View view;
        switch (viewType) {


            case AD_TYPE:
                // The root of row_nativeads must be a NativeAdLayout, or this cast throws
                // ClassCastException.
                nativeAdLayout = (NativeAdLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_nativeads, parent, false);
                viewHolder = new AdHolder(nativeAdLayout);
                break;
            case POST_TYPE:
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_full_image, parent, false);
                viewHolder = new PostHolder(view);
                break;
        }
        return viewHolder;
    }


    @Override
    public int getItemViewType(int position) {
        // The type comes only from the item's class. Example: for [wallpaper, manager, wallpaper]
        // the types are 0, 1, 0. A null entry is not a wallpaper, so it also gets AD_TYPE.
        if (mPostItems.get(position) instanceof wallpaper) {
            return POST_TYPE;
        } else {
            return AD_TYPE;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Switches on the type stored in the holder when it was created, so the holder cast below
        // matches the layout that was inflated.
        switch (viewHolder.getItemViewType()) {

            case POST_TYPE:
                final PostHolder postHolder = (PostHolder) viewHolder;
                final Object model = mPostItems.get(position);
                // The class is checked again so that a mismatched entry leaves the row unbound
                // instead of throwing.
                if (model instanceof wallpaper) {
                    final wallpaper backgroundModel = (wallpaper) model;


                    // Returning false from both callbacks lets Glide still put the result or error
                    // into ivImage; the listener only hides the spinner.
                    Glide.with(mActivity).load(backgroundModel.getImages()).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                            postHolder.pvPro.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            postHolder.pvPro.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(postHolder.ivImage);

                    // The listener captures backgroundModel, so each tap reports the images string
                    // of the row bound here.
                    postHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Any exception from clickImageMain is caught and printed, so it does
                            // not propagate out of onClick.
                            try {
                                if (clickImage != null) {
                                    try {

                                        clickImage.clickImageMain(backgroundModel.getImages());
                                    } catch (Exception e) {
                                        try {
                                            e.printStackTrace();
                                        } catch (Exception e1) {
                                            e1.printStackTrace();
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    });


                }
                break;

            case AD_TYPE:
                Object ad = mPostItems.get(position);
                // An AD_TYPE entry that is not a NativeAdsManager, such as null, is skipped, and
                // the holder keeps whatever a previous bind put in it.
                if (ad instanceof NativeAdsManager) {
                    AdHolder adHolder = (AdHolder) viewHolder;
                    // nextNativeAd is called on every bind, so an ad row that scrolls out and back
                    // in can show a different ad. When it returns null, only the AdChoices
                    // container below is cleared and the text views keep older content.
                    NativeAd currentAd = ((NativeAdsManager) ad).nextNativeAd();
                    // Clearing first keeps a recycled holder from stacking one AdOptionsView per
                    // bind.
                    adHolder.adChoicesContainer.removeAllViews();
                    if (null != currentAd) {
                        adHolder.tvAdTitle.setText(currentAd.getAdvertiserName());
                        adHolder.tvAdBody.setText(currentAd.getAdBodyText());
                        adHolder.tvAdSocialContext.setText(currentAd.getAdSocialContext());
                        adHolder.tvAdSponsoredLabel.setText(R.string.sponsored);
                        adHolder.btnAdCallToAction.setText(currentAd.getAdCallToAction());
                        // INVISIBLE rather than GONE keeps the button's space, so the row layout
                        // does not shift between ads.
                        adHolder.btnAdCallToAction.setVisibility(currentAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                        // Create the AdOptionsView
                        AdOptionsView adOptionsView = new AdOptionsView(mActivity, currentAd, adHolder.nativeAdLayout);
                        adHolder.adChoicesContainer.addView(adOptionsView, 0);

                        // Register the icon, media and CTA button to listen for clicks.
                        List<View> clickableViews = new ArrayList<>();
                        clickableViews.add(adHolder.ivAdIcon);
                        clickableViews.add(adHolder.mvAdMedia);
                        clickableViews.add(adHolder.btnAdCallToAction);
                        // Ties the ad to this layout and makes the icon, the media view and the
                        // call-to-action button report clicks for this ad.
                        currentAd.registerViewForInteraction(
                                adHolder.nativeAdLayout,
                                adHolder.mvAdMedia,
                                adHolder.ivAdIcon,
                                clickableViews);
                    }
                }


                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Ad entries count as rows because they sit in the same list as the wallpapers.
        return mPostItems.size();
    }


    private static class PostHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        ProgressBar pvPro;

        PostHolder(View view) {
            super(view);
            this.ivImage = view.findViewById(R.id.ivfullImage);
            this.pvPro = view.findViewById(R.id.pvPro);
        }
    }

    private static class AdHolder extends RecyclerView.ViewHolder {
        NativeAdLayout nativeAdLayout;
        MediaView mvAdMedia;
        TextView tvAdTitle;
        TextView tvAdBody;
        TextView tvAdSocialContext;
        TextView tvAdSponsoredLabel;
        Button btnAdCallToAction;
        MediaView ivAdIcon;
        LinearLayout adChoicesContainer;

        /**
         * Looks up every ad view once per holder, so binds do not repeat the findViewById calls.
         */
        AdHolder(NativeAdLayout nativeAdLayout) {
            super(nativeAdLayout);
            this.nativeAdLayout = nativeAdLayout;
            mvAdMedia = nativeAdLayout.findViewById(R.id.native_ad_media);
            tvAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
            tvAdBody = nativeAdLayout.findViewById(R.id.native_ad_body);
            tvAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
            btnAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);
            ivAdIcon = nativeAdLayout.findViewById(R.id.native_ad_icon);
            adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);
        }
    }


    /**
     * Implemented by the screen that hosts the list; it receives the tapped wallpaper's images
     * string.
     */
    public interface clickImage {
        void clickImageMain(String s);
    }

}
