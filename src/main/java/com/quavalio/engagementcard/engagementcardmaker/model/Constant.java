/*
 * Shares app state through statics (appbitmap, myCallback, Wallpaperlist, stickerlist) and through
 * one instance from getInstance(), which creates it on first call without locking and holds
 * bitmap, erasebitmap and file.
 */
package com.quavalio.engagementcard.engagementcardmaker.model;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

public class Constant {
    private static Constant mInstance;
    public static Bitmap appbitmap;
    public static MyCallback myCallback;

    public Bitmap bitmap, erasebitmap;
    public File file;
    public static ArrayList<wallpaper> Wallpaperlist = new ArrayList<>();
    /**
     * The images field of each entry holds the JSON text that fragmentlove parses.
     */
    public static ArrayList<wallpaper> stickerlist = new ArrayList<>();
    public Constant() {
    }

    public static Constant getInstance(){
        if (mInstance == null) {
            mInstance = new Constant();
        }
        return mInstance;
    }
    public interface MyCallback{
        void callbackCall(boolean isMyDrawer);
    }



}
