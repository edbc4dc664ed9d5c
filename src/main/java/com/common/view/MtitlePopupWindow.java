/*
 * Pop-up list whose rows come from setDatasources. A row click closes the window and reports the
 * row index to the registered listener.
 */
package com.common.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.common.R;

import java.util.List;
import java.util.Map;

/** Drop-down menu under a title-bar button; each entry shows its "label". */
public class MtitlePopupWindow extends PopupWindow {

	public interface OnPopupWindowClickListener {
		void onPopupWindowItemClick(int position);
	}

	private Context mContext;
	private ListView mListView;
	private OnPopupWindowClickListener mListener;

	public MtitlePopupWindow(Context context) {
		super(context);
		mContext = context;
		mListView = new ListView(context);
		mListView.setBackgroundColor(0xFF37474F);
		setContentView(mListView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A transparent background, together with focusable and outside-touchable, lets touches
		// outside and the back key dismiss the window.
		setBackgroundDrawable(new ColorDrawable(0));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses before notifying. The position indexes the list given to
				// setDatasources, and nothing is reported without a listener.
				dismiss();
				if (mListener != null) {
					mListener.onPopupWindowItemClick(position);
				}
			}
		});
	}

	public void setDatasources(List<Map<String, Object>> datasources) {
		mListView.setAdapter(new SimpleAdapter(mContext, datasources, R.layout.common_mtitle_item,
				new String[]{"label"}, new int[]{R.id.tv_mtitle_label}));
	}

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
		mListener = listener;
	}
}
