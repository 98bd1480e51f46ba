package com.quavalio.engagementcard.engagementcardmaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson maps post_id, post_thumb, back_image, ratio and cat_id to strings, so ratio must be parsed
 * by callers. The lists come from wd_sticker_info and wd_text_info and stay null when absent. Keep
 * serialVersionUID fixed so serialized copies still read after field changes.
 */
public class ReadyMadeModel implements Serializable { private final static long serialVersionUID = -6677917910692728105L; @SerializedName("post_id") @Expose private String postId; @SerializedName("post_thumb") @Expose private String postThumb; @SerializedName("back_image") @Expose private String backImage; @SerializedName("ratio") @Expose private String ratio; @SerializedName("cat_id") @Expose private String catId; @SerializedName("wd_sticker_info") @Expose private ArrayList<Sticker_info> postStickerInfo = null; @SerializedName("wd_text_info") @Expose private ArrayList<Text_info> postTextInfo = null; public String getPostId() { return postId; } public void setPostId(String postId) { this.postId = postId; } public String getPostThumb() { return postThumb; } public void setPostThumb(String postThumb) { this.postThumb = postThumb; } public String getBackImage() { return backImage; } public void setBackImage(String backImage) { this.backImage = backImage; } public String getRatio() { return ratio; } public void setRatio(String ratio) { this.ratio = ratio; } public String getCatId() { return catId; } public void setCatId(String catId) { this.catId = catId; } public ArrayList<Sticker_info> getPostStickerInfo() { return postStickerInfo; } public void setPostStickerInfo(ArrayList<Sticker_info> postStickerInfo) { this.postStickerInfo = postStickerInfo; } public ArrayList<Text_info> getPostTextInfo() { return postTextInfo; } public void setPostTextInfo(ArrayList<Text_info> postTextInfo) { this.postTextInfo = postTextInfo; } }
