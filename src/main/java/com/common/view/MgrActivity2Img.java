/*
 * Provides the same kind of record list, built on the two-image frame: the left image calls the
 * add hook, and the right image toggles an edit mode with row checkboxes, select-all and delete.
 * onCreate sets the frame, wires the controls, builds the adapter and asks the subclass to load
 * data through a listener that replaces the list contents when the reply arrives. Each row
 * checkbox stores its state in the item's mCheck flag. calcSelectNum counts those flags for the
 * delete label. A confirmed delete passes the whole list to the subclass and removes the ticked
 * rows once the HTTP reply reports success.
 */
package com.common.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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

public abstract class MgrActivity2Img <T extends ModelBase> extends Img2BaseActivity implements View.OnClickListener {
	
    protected TextView mAddTitleTextView;
    /**
     * Ticked item count as of the last calcSelectNum call; the delete branch tests it before
     * asking for confirmation.
     */
    private int mSelectItem = 0; //选择的个数
    private boolean mIsSelectAll = false;
    
    private int mResource;//界面ID
    private int mItemResource;//LIST ITEm ID
    private boolean mIsShowAddBtn = false; //是否显示
    protected Button mBtnDelete;
    protected Context mContext;
    
    protected RelativeLayout mMenuAdd; //添加按钮
    
    protected CheckBox mSelectAllCheckBox;
    
    public MyAdaper<T> mAdapter;
    protected MyListView mListView;
    /**
     * Receives the list loaded by selectAllData and replaces the adapter contents with it.
     */
    HttpListener<GsonObjModel<List<T>>> mDelHttpListener;
    protected HttpListener<T> mSelectHttpListener;
    
    /**
     * @param itemViewRes  : itemViewRes 需要显示的list的itemview的id
     * @param isShowAddBtn : 是否显示添加按钮
     */
    public MgrActivity2Img(int itemViewRes,boolean isShowAddBtn) {
       mIsShowAddBtn = isShowAddBtn;
       mResource = R.layout.common_mgr_list;
       mItemResource = itemViewRes;
    }
    
    public MgrActivity2Img(int resources,int itemViewRes,boolean isShowAddBtn) {
    	mResource = resources;
    	mItemResource = itemViewRes;
    	mIsShowAddBtn = isShowAddBtn;
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This goes through Img2BaseActivity.setContentView, so mResource is inflated into the
        // frame's content group and the frame images are wired before initActivity looks up the
        // list controls.
        setContentView(mResource);
        initActivity();
        if(mMenuAdd!=null) {
            //如果不用显示，则强制隐藏
            mMenuAdd.setVisibility(mIsShowAddBtn?View.VISIBLE : View.GONE);
        }
        onInitActivity();//用户独有的初始化
    }
    /**
     * Called for each view the binder visits, after the checkbox handling; its result is returned
     * to the adapter.
     */
    public abstract boolean setViewVal(View view,Object data,int position);
    /**初始化列表后的用户定制
     * */
    public void onInitActivity(){
    	
    };
    /**添加
     * */
    public void onAddBtn(){
    	
    };
    /**
     * 删除所有选中的数据
     */
    public abstract boolean deleteData(List<T>data,HttpListener<GsonObjModel<String>> delHttpListener);

    /**
     * The list should be delivered through the listener, which is the only path initList uses to
     * fill the adapter; the return value is ignored.
     */
    public abstract List<T> selectAllData(HttpListener<GsonObjModel<List<T>>> delHttpListener);


    //初始化界面
    private void initActivity() {
        mAddTitleTextView=(TextView)findViewById(R.id.tv_addtitle);
        mMenuAdd = (RelativeLayout)findViewById(R.id.rela_addmenu);
        if(mMenuAdd!=null) {
            mMenuAdd.setOnClickListener(this);
        }
        mBtnDelete = (Button)findViewById(R.id.btn_delete);
        // The delete button and the select-all box may be absent from a custom layout, so their
        // listeners are set only when they are found.
        if(mBtnDelete!=null) mBtnDelete.setOnClickListener(MgrActivity2Img.this);
        mSelectAllCheckBox =(CheckBox)findViewById(R.id.ckb_selectAll);
        if(null!=mSelectAllCheckBox) {
            mSelectAllCheckBox.setOnClickListener(MgrActivity2Img.this);
        }
        initList();//初始化列表
    }

    //初始化列表
    public void initList() {
        mListView =(MyListView)findViewById(R.id.lsv_common);
        mContext = this;
        mAdapter = new MyAdaper(mContext, mItemResource);
        mListView.setAdapter(mAdapter);
        
        //网络请求
        mDelHttpListener = new HttpListener<GsonObjModel<List<T>>>() {
        
			@Override
			public void parserSuccess(GsonObjModel<List<T>> data,
					String reason) {
				// The reply's resultCode list replaces the adapter data; this screen has no
				// empty-state panel.
				mAdapter.refreshDataSource(data.resultCode);
				
			}
        };
        // Loading starts after the adapter is attached to the list, so the reply always has an
        // adapter to fill.
        selectAllData(mDelHttpListener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
        });
    }

    class MyAdaper<T extends ModelBase>  extends  MySimpleAdaper<T> implements MySimpleAdaper.MyViewBinder<T>  {
       
        public MyAdaper(Context context, int resource) {
            super(context, resource);
            this.setViewBinder(this);
            // An empty list lets the counting and selection loops run before the first reply.
            super.mListData= new ArrayList<T>();
        }

        public boolean setViewValue(View view, final T data, final int position) {
          
            if(view.getId()==R.id.ckb_select){
                CheckBox ckb = (CheckBox)view;
                // Visibility and checked state are reset on every bind, so a recycled row reflects
                // its current item.
                ckb.setVisibility(getIsShowCheckBox()?  View.VISIBLE : View.GONE);
                ckb.setChecked(data.mCheck);
                final CheckBox checkBox = ckb;
                ckb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.mCheck = checkBox.isChecked();
                        // Recounting after every single tick keeps the delete label in step.
                        calcSelectNum();
                    }
                });             
            }
            //调用用户自已的代码
            return MgrActivity2Img.this.setViewVal(view,data,position);
        }

    }
    
    /**
     *  设置选择的个数
     * @return 
     */
    private int calcSelectNum() {
        // Counts the ticked items. For example, two of five ticked sets mSelectItem to 2 and the
        // label to "删除(2)".
        mSelectItem = 0;
        for(int i = 0; i < mAdapter.getCount(); i++){
            if(mAdapter.mListData.get(i).mCheck){
                mSelectItem++;
            }
        }
        String str = "删除";
        if(mSelectItem > 0){
            str = "删除(" + mSelectItem + ")";
        }
        mBtnDelete.setText(str);
        return mSelectItem;
    }
    
    @Override//实现界面的基本动作，子类实现附加动作
    public void onClick(View v){
      // Img2BaseActivity's handling runs first, so the back image still finishes the activity
      // before the id checks here.
      super.onClick(v);
      if(v.getId()==R.id.iv_img1){
    	  onAddBtn();
      }
      else if(v.getId()==R.id.iv_img2){//编辑，切换是否显示SELECT
    	  // Edit mode is a toggle on the adapter's checkbox flag. Each branch also shows or hides
    	  // the select-all box and the delete button, then redraws the rows.
    	  if(mAdapter.getIsShowCheckBox()) {
    		  //切换为不显示CHECKBOX
    		  mAdapter.setIsShowCheckBox(false);
    		  mSelectAllCheckBox.setVisibility(View.GONE);
              mBtnDelete.setVisibility(View.INVISIBLE);
              mAdapter.notifyDataSetChanged();    
    	  }
    	  else {
    		//切换为显示CHECKBOX
              mAdapter.setIsShowCheckBox(true);
              mSelectAllCheckBox.setVisibility(View.VISIBLE);
              mBtnDelete.setVisibility(View.VISIBLE);
              mAdapter.notifyDataSetChanged();    
    	  }
      }
      else if(v.getId()==R.id.ckb_selectAll){ //全选
          // Copies the select-all box's new state into every item, then refreshes the count and
          // the rows.
          for (int i = 0; i < mAdapter.getCount(); i++)
              mAdapter.mListData.get(i).mCheck = ((CheckBox) v).isChecked();
          CheckBox ckbSelect = (CheckBox)v;
          if(ckbSelect.isChecked()){
              ckbSelect.setText("全 选");
          }else{
              ckbSelect.setText("全 不 选");
          }
          calcSelectNum();
          mAdapter.notifyDataSetChanged();
      }  
      else if(v.getId()==R.id.ckb_select){           
          if(mIsSelectAll){
              for(int i = 0 ; i < mAdapter.mListData.size(); i ++){//全部取消选择
                  mAdapter.mListData.get(i).mCheck = false;
              }
              mIsSelectAll =false;
          } else{
              for(int i = 0 ; i < mAdapter.mListData.size(); i ++){//全部选择
                  mAdapter.mListData.get(i).mCheck = true;
              }
              mIsSelectAll =true;
          }
          calcSelectNum();
          mAdapter.notifyDataSetChanged();                                                        
      }
      else if(v.getId()==R.id.btn_delete){//删除选中的对象
          // With nothing ticked, only a toast is shown; otherwise a yes/no dialog guards the
          // delete.
          if(mSelectItem <= 0){
              DlgUtil.showToastMessage(mContext, "你还未选中删除记录，请选择！");
          }
          else{
              DlgUtil.showYesNoDlg(mContext, "你确定要删除选中的记录吗？", new DialogInterface.OnClickListener() {           
                  @Override
                  public void onClick(DialogInterface dialog, int which) {                 
                	  HttpListener<GsonObjModel<String>> mDelHttpListener = new HttpListener<GsonObjModel<String>>() {
                    		@Override
                         public void parserSuccess(GsonObjModel<String> data,
                                 String reason) {
                              
                             StringBuilder rsltMsg = new StringBuilder();
                             // Only code "10000" means success. Rows are then removed from the end
                             // so earlier indices stay valid; for example, with 1 and 3 of items 0
                             // to 3 ticked, 0 and 2 remain.
                             if (data.code.compareTo("10000")==0) {
                                 for (int i = mAdapter.getCount() - 1; i >= 0; i--) {
                                     if (mAdapter.mListData.get(i).mCheck) {
                                         mAdapter.mListData.remove(i);
                                     }
                                 }
                                 mAdapter.notifyDataSetChanged();
                                 calcSelectNum();
                             } else {
                            	 DlgUtil.showToastMessage(mContext,"删除数据时失败，原因如下：" + rsltMsg.append(reason));
                             }
                        }
                    };
                      // The whole list is passed in, so the subclass must select items by mCheck.
                      // Rows disappear only when the listener reports success.
                      deleteData(mAdapter.mListData,mDelHttpListener);
                  }
             });              
          }              
      }
    }
    
    /**
     * 获取对应的LISt项
     */
    public T getListItem(int position){
    	// Returns null when the adapter or its list is missing, or when the position is at or past
    	// the end of the list.
    	if(mAdapter==null || mAdapter.mListData==null) return null;
    	if(mAdapter.mListData.size()<= position) return null;
    	return mAdapter.mListData.get(position);
    }
    
}
