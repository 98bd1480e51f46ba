/*
 * Keeps a single shared wait dialog, reached through a lazily created instance. showprogress
 * replaces any dialog still on screen with a new indeterminate one that the user cannot cancel,
 * and hideprogress closes it.
 */
package com.quavalio.engagementcard.engagementcardmaker.view;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One shared "please wait" dialog; showing a new one first closes the previous.
 */
public class loadpopup {
    private static loadpopup mInstance;
    private ProgressDialog dialog;

    public static loadpopup getInstance() {
        if (mInstance == null) {
            mInstance = new loadpopup();
        }
        return mInstance;
    }

    public void showprogress(Activity activity) {
        // Closing the old dialog first keeps at most one of them on screen.
        hideprogress();
        dialog = ProgressDialog.show(activity, null, "Please wait...", true, false);
    }

    public void hideprogress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
