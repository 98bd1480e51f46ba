/*
 * Gson model for a ready-made category, mapping cat_id and cat_name to read-only strings; the id
 * is what ReadyMadeActivity compares each design's catId with.
 */
package com.quavalio.engagementcard.engagementcardmaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReadyMadeCatModel implements Serializable { private final static long serialVersionUID = 2214908317765802193L; @SerializedName("cat_id") @Expose private String catId; @SerializedName("cat_name") @Expose private String catName; public String getCatId() { return catId; } public String getCatName() { return catName; } }
