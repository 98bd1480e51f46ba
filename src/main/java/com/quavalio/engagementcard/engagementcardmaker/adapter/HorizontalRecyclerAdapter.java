package com.quavalio.engagementcard.engagementcardmaker.adapter;

/**
 * Only the callback's second name: it is the root package's HorizontalRecyclerAdapter.AdapterCallback.
 */
public class HorizontalRecyclerAdapter {
    public interface AdapterCallback extends com.quavalio.engagementcard.engagementcardmaker.HorizontalRecyclerAdapter.AdapterCallback {
    }
}
