/*
 * Shows menu entries as a single-row grid inside a popup and reports the tapped entry's position
 * and key to a registered listener. The constructor only stores the entries; onCreate must run
 * before setPopView, openPopWindow or closePopWindow, because it builds the PopupWindow they all
 * use. Each entry's image and name are copied into maps, which a SimpleAdapter binds to the grid
 * item layout.
 */
package com.common.ctrl.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.common.R;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridviewMenuPopwindow {

	private Context							mContext;
	private PopupWindow						mPopupWindow;
	private List<PopMenuInfo>		mPopMenuInfos;

	/**选择点击菜单操作**/
	private onPopMenuClick					mOnPopMenuClick;
	/**
	 * Fixed id given to the grid built in code, so setPopView can find it again through the
	 * popup's content view.
	 */
	private final int						GridView_ID			= 1001;
	
	public GridviewMenuPopwindow(Context context, List<PopMenuInfo> menuInfos)
	{
		mContext = context;

		mPopMenuInfos = menuInfos;
		// Null or empty menus are rejected here, since both the grid's column count and its
		// adapter come from this list.
		if (mPopMenuInfos == null || mPopMenuInfos.size() == 0)
			throw new InvalidParameterException("menu infos can't be null!");

	}

	public void onCreate()
	{
		GridView gridView = new GridView(mContext);
		gridView.setId(GridView_ID);
		mPopupWindow = new PopupWindow(gridView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体的背景
		BitmapDrawable bd = new BitmapDrawable();
		mPopupWindow.setBackgroundDrawable(bd);

		mPopupWindow.setAnimationStyle(R.style.menu_animation_left2right);
		// Must follow the popup's creation, because setPopView looks the grid up through
		// mPopupWindow's content view.
		this.setPopView();
	}

	public void closePopWindow()
	{

		if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
	}

	public void openPopWindow(View parent, int gravity, int x, int y)
	{
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void setPopView()
	{
		// 配置菜单网格
		GridView gridView = (GridView) mPopupWindow.getContentView().findViewById(GridView_ID);
		// One column per entry puts every item in a single row; three entries give three columns.
		gridView.setNumColumns(mPopMenuInfos.size());
		gridView.setAdapter(this.getAdapter());
		gridView.setOnItemClickListener(new ItemClickListener());

	}

	public void setOnPopMenuClick(onPopMenuClick onPopMenuClick)
	{
		mOnPopMenuClick = onPopMenuClick;
	}
	public interface onPopMenuClick
	{
		/**
		 * key is the getKey() value of the entry at the tapped position.
		 */
		void onPopMenuItemClick(AdapterView<?> parent, View view, int position, Object key);
	}
	
	
	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			/**关闭菜单**/
			if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
			/**执行click操作**/
			if (mOnPopMenuClick != null) mOnPopMenuClick.onPopMenuItemClick(parent, v, position, mPopMenuInfos.get(position).getKey());

		}
	}
	private ListAdapter getAdapter()
	{

		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int index = 0; index < this.mPopMenuInfos.size(); index++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			// The map keys "image" and "name" must match the from-array given to the SimpleAdapter
			// below, which binds them by position to R.id.imageView and R.id.textView.
			item.put("image", this.mPopMenuInfos.get(index).getImage());
			item.put("name", this.mPopMenuInfos.get(index).getName());
			data.add(item);
		}

		SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.common_menu_grid_item, new String[] { "image", "name" },
				new int[] { R.id.imageView, R.id.textView });
		return adapter;

	}
}
