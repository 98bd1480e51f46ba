package com.quavalio.engagementcard.engagementcardmaker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's MediaStore: a device's decodes the picture the Uri names (Robolectric's answers a blank 100 x 100 bitmap). */
@Implements(MediaStore.Images.Media.class)
public class DeviceMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
        InputStream in = cr.openInputStream(uri);
        Bitmap b = BitmapFactory.decodeStream(in);
        in.close();
        return b;
    }
}
