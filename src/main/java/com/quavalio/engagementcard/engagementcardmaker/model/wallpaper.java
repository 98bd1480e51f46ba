/*
 * Holds three public strings that callers set directly; images may hold JSON array text or a
 * single address.
 */
package com.quavalio.engagementcard.engagementcardmaker.model;

public class wallpaper {
    public String category;
    public String images;
    public String thume;

    public String getCategory() {
        return category;
    }

    public String getImages() {
        return images;
    }

    public String getThume() {
        return thume;
    }
}
