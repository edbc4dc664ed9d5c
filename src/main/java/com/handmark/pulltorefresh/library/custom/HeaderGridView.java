/*
 * Wraps whatever adapter is set in HeaderAdapter, which puts a block of header cells before the
 * inner items and shifts every position by that block. addHeaderView stores each header in a
 * FrameLayout measured to the grid's content width. Headers added after setAdapter refresh the
 * grid. Changes in the inner adapter are forwarded through a registered observer.
 */
package com.handmark.pulltorefresh.library.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with header views above the items. Each header fills one whole row, so it takes
 * getNumColumns() positions: the first item is at position headers * columns.
 */
public class HeaderGridView extends GridView {
	private final List<FrameLayout> mHeaders = new ArrayList<FrameLayout>();
	private HeaderAdapter mAdapter;

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		FrameLayout frame = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Ignores the column width the grid offers, so the header spans the whole row.
				int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
						- HeaderGridView.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		frame.addView(view);
		mHeaders.add(frame);
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = new HeaderAdapter(adapter);
		super.setAdapter(mAdapter);
	}

	private int columns() {
		// Keeps the header math valid when getNumColumns reports less than one.
		return Math.max(1, getNumColumns());
	}

	private class HeaderAdapter extends BaseAdapter {
		private final ListAdapter mInner;

		HeaderAdapter(ListAdapter inner) {
			mInner = inner;
			if (inner != null) {
				inner.registerDataSetObserver(new DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}
		}

		private int headerCells() {
			return mHeaders.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + (mInner == null ? 0 : mInner.getCount());
		}

		@Override
		public Object getItem(int position) {
			// With 2 headers and 3 columns, positions 0 to 5 are header cells, and position 7 maps
			// to inner item 1.
			return position < headerCells() ? null : mInner.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : mInner.getItemId(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header cells are disabled, so not every item is enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return position >= headerCells() && mInner.isEnabled(position - headerCells());
		}

		@Override
		public int getViewTypeCount() {
			return mInner == null ? 1 : mInner.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// Header cells are never recycled, so frames are never passed to the inner adapter as
			// convertView.
			return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE
					: mInner.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return mInner.getView(position - headerCells(), convertView, parent);
			}
			final FrameLayout frame = mHeaders.get(position / columns());
			// In that example, position 4 is header 1's second cell, so it gets a filler view
			// instead of the frame.
			if (position % columns() == 0) {
				return frame;
			}
			// The other cells of a header row stay empty, as tall as the header.
			return new View(getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// The filler's height follows the header's measured height.
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), frame.getMeasuredHeight());
				}
			};
		}
	}
}
