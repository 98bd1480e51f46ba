package com.quavalio.engagementcard.engagementcardmaker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class BackgroundMainModel implements Serializable { private final static long serialVersionUID = 5946276362405645487L; @SerializedName("name") @Expose private String name; @SerializedName("image") @Expose private String image; @SerializedName("wallpaper") @Expose private ArrayList<CatBackgroundModel> wallpaper = null; public boolean selected; public String getName() { return name; } public void setName(String name) { this.name = name; } public String getImage() { return image; } public void setImage(String image) { this.image = image; } public ArrayList<CatBackgroundModel> getWallpaper() { return wallpaper; } public void setWallpaper(ArrayList<CatBackgroundModel> wallpaper) { this.wallpaper = wallpaper; } public boolean isSelected() { return selected; } public void setSelected(boolean selected) { this.selected = selected; } }
