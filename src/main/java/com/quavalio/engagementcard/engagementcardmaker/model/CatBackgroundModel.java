/*
 * Gson model for one background entry: it maps the JSON key image to a read-only string and is
 * Serializable with a fixed version id.
 */
package com.quavalio.engagementcard.engagementcardmaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CatBackgroundModel implements Serializable { private final static long serialVersionUID = -3385170462915372541L; @SerializedName("image") @Expose private String image; public String getImage() { return image; } }
