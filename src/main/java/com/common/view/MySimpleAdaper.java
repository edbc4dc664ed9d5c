/*
 * getView inflates mResource only for rows that are not recycled, and walks the whole view tree on
 * every call. Each view that has an id is offered to the binder along with the row's item and
 * position. Recycled rows are bound again in full, so the binder must set every state it touches.
 */
package com.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** List adapter over mListData: each row inflates one layout and hands every view with an id to the binder. */
public class MySimpleAdaper<T> extends BaseAdapter {

	public interface MyViewBinder<T> {
		boolean setViewValue(View view, T data, int position);
	}

	protected Context mContext;
	public List<T> mListData = new ArrayList<T>();
	private int mResource;
	private MyViewBinder<T> mViewBinder;
	private boolean mIsShowCheckBox = false;

	public MySimpleAdaper(Context context, int resource) {
		mContext = context;
		mResource = resource;
	}

	public void setViewBinder(MyViewBinder<T> viewBinder) {
		mViewBinder = viewBinder;
	}

	/**
	 * Keeps the given list itself, not a copy, and redraws. A null list shows no rows, because
	 * getCount treats it as zero.
	 */
	public void refreshDataSource(List<T> data) {
		mListData = data;
		notifyDataSetChanged();
	}

	public boolean getIsShowCheckBox() {
		return mIsShowCheckBox;
	}

	public void setIsShowCheckBox(boolean isShow) {
		// Only stored here; the binder can read it through getIsShowCheckBox.
		mIsShowCheckBox = isShow;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mResource, parent, false);
		}
		bindView(convertView, mListData.get(position), position);
		return convertView;
	}

	private void bindView(View view, T data, int position) {
		if (view.getId() != View.NO_ID && mViewBinder != null) {
			mViewBinder.setViewValue(view, data, position);
		}
		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			for (int i = 0; i < vg.getChildCount(); i++) {
				bindView(vg.getChildAt(i), data, position);
			}
		}
	}
}
