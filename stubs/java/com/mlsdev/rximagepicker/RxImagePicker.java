// Stand-in for the RxImagePicker library (not served by any registry): picks one gallery image through HiddenActivity.
package com.mlsdev.rximagepicker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxImagePicker {
    private Context context;

    private RxImagePicker(Context context) {
        this.context = context;
    }

    public static RxImagePicker with(Context context) {
        return new RxImagePicker(context);
    }

    /**
     * Emits the picked image's Uri, then completes; completes without a value when the pick is cancelled.
     */
    public Observable<Uri> requestImage(Sources source) {
        HiddenActivity.subject = PublishSubject.create();
        context.startActivity(new Intent(context, HiddenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return HiddenActivity.subject;
    }
}
