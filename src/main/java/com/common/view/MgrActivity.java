/*
 * Provides a list screen for managing records of one model type: it shows the records, lets the
 * user tick rows in an edit mode, and deletes the ticked ones. onCreate sets the layout, finds the
 * shared controls, builds the adapter and loads data through the subclass's selectAllData. For the
 * local database mode that call is synchronous; otherwise a listener fills the list when the HTTP
 * reply arrives. Each row checkbox writes into its item's mCheck flag, which is the shared state
 * that calcSelectNum counts and that deletion uses to choose which rows to drop. Subclasses supply
 * row binding, loading and deletion.
 */
package com.common.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.R;
import com.common.ctrl.MyListView;
import com.common.db.ModelBase;
import com.common.http.HttpListener;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动数据库管理类 1 增加，删除(单或批量)数据，显示所有的数据
 * 
 * @param <T>
 */
public abstract class MgrActivity<T extends ModelBase> extends BaseActivity
		implements View.OnClickListener {

	private LinearLayout ll_address_empty;
	/**
	 * Count of ticked items as last computed by calcSelectNum; the delete branch reads it to
	 * decide between a notice and a confirmation dialog.
	 */
	private int mSelectItem = 0; // 选择的个数
	private boolean mIsSelectAll = false;

	private int mResource;// 界面ID
	private int mItemResource;// LIST ITEm ID
	private boolean mIsShowAddBtn = false; // 是否显示
	protected Button mBtnDelete;
	protected Context mContext;
	protected LinearLayout mLinDelete;
	protected RelativeLayout mMenuAdd; // 添加按钮
	protected TextView mAddTitleTextView;

	protected CheckBox mSelectAllCheckBox;
	/**
	 * Chooses the data path: OptType_Delete_DB loads and deletes synchronously, and any other
	 * value goes through HTTP listeners.
	 */
	private OptTypeEnum mOptTypeEnum; // 操作类型
	public MyAdaper<T> mAdapter;
	protected MyListView mListView;
	protected HttpListener<GsonObjModel<List<T>>> mSelHttpListener;

	public MyAdaper<T> getAdapter() {
		return mAdapter;
	}

	/**
	 * 
	 * @param itemViewRes
	 *            : itemViewRes 需要显示的list的itemview的id
	 * @param isShowAddBtn
	 *            : 是否显示添加按钮
	 */
	public MgrActivity(int itemViewRes, boolean isShowAddBtn,
			OptTypeEnum optTypeEnum) {
		mIsShowAddBtn = isShowAddBtn;
		mResource = R.layout.common_mgr_list;
		mItemResource = itemViewRes;
		mOptTypeEnum = optTypeEnum;
	}

	public MgrActivity(int resources, int itemViewRes, boolean isShowAddBtn,
			OptTypeEnum optTypeEnum) {
		mResource = resources;
		mItemResource = itemViewRes;
		mIsShowAddBtn = isShowAddBtn;
		mOptTypeEnum = optTypeEnum;
	}

	/**
	 * Called for every view the row binder visits, after the row checkbox handling; its return
	 * value is handed back to the adapter.
	 */
	public abstract boolean setViewVal(View view, Object data, int position);

	/** 初始化列表后的用户定制
	 */
	public void onInitActivity() {

	};

	/** 添加
	 */
	public void onAddBtn() {

	};

	/**
	 * 删除所有选中的数据，返回false时废除删除
	 */
	public abstract boolean deleteData(List<T> data, StringBuilder resultMsg,
			HttpListener<GsonObjModel<String>> mSelHttpListener);

	/**
	 * In database mode this is called with null and must return the list. In network mode the
	 * return value is ignored, and the data must arrive through the listener.
	 */
	public abstract List<T> selectAllData(
			HttpListener<GsonObjModel<List<T>>> listener);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before initActivity, because its findViewById lookups depend on
		// it.
		setContentView(mResource);
		initActivity();
		if (mMenuAdd != null) {
			// 如果不用显示，则强制隐藏
			mMenuAdd.setVisibility(mIsShowAddBtn ? View.VISIBLE : View.GONE);
		}
		// Runs after the list is built and loading has started, so overrides can already use
		// mAdapter and mListView.
		onInitActivity();// 用户独有的初始化
	}

	// 初始化界面
	private void initActivity() {
		mAddTitleTextView = (TextView) findViewById(R.id.tv_addtitle);
		mMenuAdd = (RelativeLayout) findViewById(R.id.rela_addmenu);
		if (mMenuAdd != null) {
			mMenuAdd.setOnClickListener(this);
		}
		mLinDelete = (LinearLayout) findViewById(R.id.rlt_delete);
		mBtnDelete = (Button) findViewById(R.id.btn_delete);
		// The delete button and the select-all box may be missing from a custom layout, hence the
		// null checks; the list view is looked up without a check and must exist.
		if (mBtnDelete != null)
			mBtnDelete.setOnClickListener(MgrActivity.this);
		mSelectAllCheckBox = (CheckBox) findViewById(R.id.ckb_selectAll);
		if (null != mSelectAllCheckBox) {
			mSelectAllCheckBox.setOnClickListener(MgrActivity.this);
		}
		initList();// 初始化列表
	}

	/** 初始化列表
	 */
	public void initList() {
		mListView = (MyListView) findViewById(R.id.lsv_common);
		ll_address_empty = (LinearLayout) findViewById(R.id.ll_address_empty);
		mContext = this;
		mAdapter = new MyAdaper(mContext, mItemResource);
		mListView.setAdapter(mAdapter);
		mSelHttpListener = new HttpListener<GsonObjModel<List<T>>>() {

			@Override
			public void parserSuccess(GsonObjModel<List<T>> result, String reason) {
				// A null or empty result shows the empty-state panel, and the list's visibility is
				// left as it was.
				if (result.resultCode == null || result.resultCode.size() == 0) {
					ll_address_empty.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					ll_address_empty.setVisibility(View.GONE);
					mAdapter.refreshDataSource(result.resultCode);
				}

			}
		};
		// In database mode the returned list is shown at once; in network mode, mSelHttpListener
		// above handles the reply.
		if (mOptTypeEnum == OptTypeEnum.OptType_Delete_DB) {
			// 本地数据库
			List<T> lst = selectAllData(null);
			mAdapter.refreshDataSource(lst);
		} else {// 网络请求
			selectAllData(mSelHttpListener);
		}
	}

	public class MyAdaper<T extends ModelBase> extends MySimpleAdaper<T>
			implements MySimpleAdaper.MyViewBinder<T> {

		public MyAdaper(Context context, int resource) {
			super(context, resource);
			this.setViewBinder(this);
			// Starting with an empty list lets getCount and the selection loops work before any
			// data has loaded.
			super.mListData = new ArrayList<T>();
		}

		public boolean setViewValue(View view, final T data, final int position) {
			if (view.getId() == R.id.ckb_select) {
				CheckBox ckb = (CheckBox) view;
				// Visibility and checked state are reset on every bind, so a recycled row shows
				// its own item's mCheck and not that of a previous row.
				ckb
						.setVisibility(getIsShowCheckBox() ? View.VISIBLE
								: View.GONE);
				ckb.setChecked(data.mCheck);
				final CheckBox checkBox = ckb;
				ckb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Copies the box state into the model and recounts, which refreshes the
						// delete button label.
						data.mCheck = checkBox.isChecked();
						calcSelectNum();
					}
				});
			}
			// 调用用户自已的代码
			return MgrActivity.this.setViewVal(view, data, position);
		}
	}

	/**
	 * 设置选择的个数
	 * 
	 * @return
	 */
	private int calcSelectNum() {
		// Counts the items with mCheck set and labels the delete button. For example, three ticked
		// items give "删除(3)", while zero gives plain "删除".
		mSelectItem = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (mAdapter.mListData.get(i).mCheck) {
				mSelectItem++;
			}
		}
		String str = "删除";
		if (mSelectItem > 0) {
			str = "删除(" + mSelectItem + ")";
		}
		mBtnDelete.setText(str);
		return mSelectItem;
	}

	@Override
	// 实现界面的基本动作，子类实现附加动作
	public void onClick(View v) {
		// The base class handles its own clicks first, then the branches below match on the view
		// id.
		super.onClick(v);
		if (v.getId() == R.id.rela_addmenu) {
			onAddBtn();
		} else if (v.getId() == R.id.tv_edit) { // 编辑
			if (mIsShowAddBtn)
				mMenuAdd.setVisibility(View.GONE);
			mEdit.setVisibility(View.INVISIBLE);
			mCancel.setVisibility(View.VISIBLE);
			mAdapter.setIsShowCheckBox(true);

			mSelectAllCheckBox.setVisibility(View.VISIBLE);
			mBtnDelete.setVisibility(View.VISIBLE);
			if (mLinDelete != null) {
				mLinDelete.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.tv_cancel) { // 取消
			if (mIsShowAddBtn)
				mMenuAdd.setVisibility(View.VISIBLE);
			mEdit.setVisibility(View.VISIBLE);
			mCancel.setVisibility(View.INVISIBLE);
			mAdapter.setIsShowCheckBox(false);

			mSelectAllCheckBox.setVisibility(View.GONE);
			mBtnDelete.setVisibility(View.INVISIBLE);
			if (mLinDelete != null) {
				mLinDelete.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.ckb_selectAll) { // 全选
			// Every item takes the select-all box's new checked state, then the count and the rows
			// are refreshed.
			for (int i = 0; i < mAdapter.getCount(); i++)
				mAdapter.mListData.get(i).mCheck = ((CheckBox) v).isChecked();
			CheckBox ckbSelect = (CheckBox) v;
			if (ckbSelect.isChecked()) {
				ckbSelect.setText("全 选");
			} else {
				ckbSelect.setText("全 不 选");
			}
			calcSelectNum();
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.ckb_select) {
			if (mIsSelectAll) {
				for (int i = 0; i < mAdapter.mListData.size(); i++) {// 全部取消选择
					mAdapter.mListData.get(i).mCheck = false;
				}
				mIsSelectAll = false;
			} else {
				for (int i = 0; i < mAdapter.mListData.size(); i++) {// 全部选择
					mAdapter.mListData.get(i).mCheck = true;
				}
				mIsSelectAll = true;
			}
			calcSelectNum();
			mAdapter.notifyDataSetChanged();
		} else if (v.getId() == R.id.btn_delete) {// 删除选中的对象
			AlertDialog dlg = new AlertDialog(MgrActivity.this).builder();
			// With nothing ticked, only a notice is shown; otherwise deletion runs only after the
			// user confirms.
			if (mSelectItem <= 0) {
				dlg.setGone().setMsg("你还未选中删除记录，请选择！").setPositiveButton("确定",
						null).show();
			} else {
				dlg.setGone().setMsg("你确定要删除选中的记录吗？").setPositiveButton("确定",
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (mOptTypeEnum == OptTypeEnum.OptType_Delete_DB) {// 本地数据库删除
									dbDelData();

								} else {// 网络删除
									httpDelData();
								}
							}
						}).setNegativeButton("取消", null).show();
			}
		}
	}

	/**
	 * 数据库删除数据
	 */
	private void dbDelData() {
		StringBuilder resultMsg = new StringBuilder();
		// The subclass receives the whole list, not just the ticked items, and must pick them by
		// mCheck. A false result leaves the list untouched and shows resultMsg.
		if (deleteData(mAdapter.mListData, resultMsg, null)) {
			// Removing from the end keeps the indices of unvisited items valid. For example, with
			// items 0 to 3 where 1 and 3 are ticked, removing 3 and then 1 leaves 0 and 2.
			for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
				if (mAdapter.mListData.get(i).mCheck) {
					mAdapter.mListData.remove(i);
				}
			}
			mAdapter.notifyDataSetChanged();
			calcSelectNum();
		} else {
			DlgUtil.showToastMessage(mContext, "删除数据时失败，原因如下：" + resultMsg);
		}
	}

	/**
	 * http删除数据
	 */
	private void httpDelData() {
		StringBuilder resultMsg = new StringBuilder();
		HttpListener<GsonObjModel<String>> mDelHttpListener = new HttpListener<GsonObjModel<String>>() {
			@Override
			public void parserSuccess(GsonObjModel<String> data, String reason) {

				StringBuilder rsltMsg = new StringBuilder(reason == null ? "" : reason);
				// Only a code of "10000" counts as success and removes the ticked rows; any other
				// code shows the reason as a toast.
				if (data.code.compareTo("10000") == 0) {
					for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
						if (mAdapter.mListData.get(i).mCheck) {
							mAdapter.mListData.remove(i);
						}
					}
					mAdapter.notifyDataSetChanged();
					calcSelectNum();
				} else {
					DlgUtil.showToastMessage(mContext, "删除数据时失败，原因如下："
							+ rsltMsg);
				}
			}
		};

		// The ticked rows are removed only when the listener later reports success, not when this
		// call returns.
		deleteData(mAdapter.mListData, resultMsg, mDelHttpListener);
	}
}
