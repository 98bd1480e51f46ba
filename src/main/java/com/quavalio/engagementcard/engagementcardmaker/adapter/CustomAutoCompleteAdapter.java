/*
 * Holds only a callback interface that reports a position to remove.
 */
package com.quavalio.engagementcard.engagementcardmaker.adapter;

public class CustomAutoCompleteAdapter {
    public interface AdapterremoveCallback {
        void onMethodCallbackforremove(int pos);
    }
}
