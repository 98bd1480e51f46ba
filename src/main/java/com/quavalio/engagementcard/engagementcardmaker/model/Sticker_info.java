package com.quavalio.engagementcard.engagementcardmaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped element of ReadyMadeModel's wd_sticker_info list: each object in that JSON array
 * becomes one Sticker_info, with sticker_id, poster_id, st_image and the st_x_pos, st_y_pos,
 * st_width, st_height, st_rotation and st_order keys bound to String fields. Numbers arrive as
 * text, so code that places the sticker has to parse them, and a missing key leaves its field
 * null. Its keys and fields are the same as StickerInfoModel's, yet the two are unrelated types,
 * so one cannot be assigned to the other without copying each field across.
 */
public class Sticker_info implements Serializable { private final static long serialVersionUID = 6897689707332401244L; @SerializedName("sticker_id") @Expose private String stickerId; @SerializedName("poster_id") @Expose private String posterId; @SerializedName("st_image") @Expose private String stImage; @SerializedName("st_x_pos") @Expose private String stXPos; @SerializedName("st_y_pos") @Expose private String stYPos; @SerializedName("st_width") @Expose private String stWidth; @SerializedName("st_height") @Expose private String stHeight; @SerializedName("st_rotation") @Expose private String stRotation; @SerializedName("st_order") @Expose private String stOrder; public String getStickerId() { return stickerId; } public void setStickerId(String stickerId) { this.stickerId = stickerId; } public String getPosterId() { return posterId; } public void setPosterId(String posterId) { this.posterId = posterId; } public String getStImage() { return stImage; } public void setStImage(String stImage) { this.stImage = stImage; } public String getStXPos() { return stXPos; } public void setStXPos(String stXPos) { this.stXPos = stXPos; } public String getStYPos() { return stYPos; } public void setStYPos(String stYPos) { this.stYPos = stYPos; } public String getStWidth() { return stWidth; } public void setStWidth(String stWidth) { this.stWidth = stWidth; } public String getStHeight() { return stHeight; } public void setStHeight(String stHeight) { this.stHeight = stHeight; } public String getStRotation() { return stRotation; } public void setStRotation(String stRotation) { this.stRotation = stRotation; } public String getStOrder() { return stOrder; } public void setStOrder(String stOrder) { this.stOrder = stOrder; } }
