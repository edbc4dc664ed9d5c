package com.velderel.fish.view;

import android.view.View;

import java.util.List;

/**
 * Rows of a VerticalBannerView: makes a row view and binds one item to it.
 */
public abstract class BaseBannerAdapter<T> {
    private List<T> mData;

    public BaseBannerAdapter(List<T> data) {
        mData = data;
    }

    public int getCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public abstract View getView(VerticalBannerView parent);

    public abstract void setItem(View view, T data);
}
