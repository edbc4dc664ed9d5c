/*
 * Builds a vertical menu popup from a list of entries, adding a TextView and a thin divider for
 * each entry into a container of the inflated common_menu layout, plus a cancel view that only
 * closes the popup. onCreate must run before the other methods, because it inflates the view and
 * creates the PopupWindow they use. The index of a tapped entry is recovered from its view id and
 * passed, with the entry's key, to the registered listener.
 */
package com.common.ctrl.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.common.R;

import java.security.InvalidParameterException;
import java.util.List;

public class ListviewMenuPopwindow {
	private Context							mContext;
	private View							mView;
	private PopupWindow						mPopupWindow;
	private List<PopMenuInfo> mPopMenuInfos;

	/**设置菜单基础ID**/
	private final int						Menu_Item_Start_ID	= 2000;
	/**选择点击菜单操作**/
	private onPopMenuClick					mOnPopMenuClick;

	public ListviewMenuPopwindow(Context context, List<PopMenuInfo>  menuInfos)
	{
		mContext = context;
		mPopMenuInfos = menuInfos;
		if (mPopMenuInfos == null || mPopMenuInfos.size() == 0)
			throw new InvalidParameterException("menu infos can't be null!");

	}
	public void onCreate()
	{
		mView = LayoutInflater.from(mContext).inflate(R.layout.common_menu, null);
		// 200/255 gives the whole menu view about 78% opacity.
		mView.setAlpha(200 / 255f);
		// The popup spans the full width and takes its height from the content.
		mPopupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.menu_animation_down_up);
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
		LinearLayout ll_menu = (LinearLayout) mPopupWindow.getContentView().findViewById(R.id.ll_menu_container);
		//--- 动态创建菜单项及分隔线
		for (int index = 0; index < mPopMenuInfos.size(); index++) {
			TextView tv = new TextView(mContext);
			tv.setId(Menu_Item_Start_ID + index);
			tv.setText(mPopMenuInfos.get(index).getName());
			tv.setTextSize(22);
			tv.setTextColor( 0xff84c9ed);
			tv.setGravity(Gravity.CENTER);
			// setMargins takes raw pixels: 12 on the left and right, 10 on the top and bottom.
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.setMargins(12, 10, 12, 10);
			tv.setLayoutParams(params);
			ll_menu.addView(tv);
			tv.setOnClickListener(new ViewClickListener());
			// The variable is reused for a 2-pixel divider after every entry, including the last
			// one, so n entries add 2n children to the container.
			tv = new TextView(mContext);
			tv.setHeight(2);
			tv.setBackgroundColor(0xffdfdfdf);
			ll_menu.addView(tv);
		}

		// The cancel view comes from the inflated layout, not from the entry list, and only closes
		// the popup without calling the listener.
		View textviewCancel = mView.findViewById(R.id.tv_dlg_cancel);
		textviewCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopWindow();
			}
		});

	}
	public interface onPopMenuClick
	{
		void onPopMenuItemClick(View v, int id, Object lparam);
	}
	public void setOnPopMenuClick(onPopMenuClick onPopMenuClick)
	{
		mOnPopMenuClick = onPopMenuClick;
	}
	private final class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			/**关闭菜单**/
			if (mPopupWindow.isShowing()) mPopupWindow.dismiss();
			/**执行click操作**/
			if (mOnPopMenuClick != null) mOnPopMenuClick.onPopMenuItemClick(v, v.getId() - Menu_Item_Start_ID, mPopMenuInfos.get(v.getId() - Menu_Item_Start_ID).getKey());

		}
	}
}
