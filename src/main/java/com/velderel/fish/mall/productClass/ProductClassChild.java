/*
 * Loads and lists the child categories of one top category as a page inside ProductClassActivity's
 * pager. onCreateView reads the name, id, pic and optional shop id from the fragment arguments.
 * GetTypeList then posts to the ptype_2 controller. A success code fills mChildClass, and a
 * Handler message sets the list adapter. When no child has children of its own, the list is
 * wrapped in one parent entity built from the arguments, so the adapter gets a single group
 * instead of flat entries.
 */
package com.velderel.fish.mall.productClass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.ctrl.MyListView;
import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.productClass.model.ProductClassEntity;

import java.util.ArrayList;
import java.util.List;

// 分类页面
public class ProductClassChild extends Fragment
{
	private ProductClassChildAdapter adapter;
	private MyListView myListView;
	// 分类列表
	private List<ProductClassEntity> mChildClass = new ArrayList<ProductClassEntity>();
	private String mClassName;
	private int mClassID;
	private String mClassPic;
	private Handler mHandler;
	private String mShopID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.mall_product_class_child, null);
		myListView = (MyListView) view.findViewById(R.id.lsv_class);
		// The arguments must be set, as ClassChildAdapter.getItem does. A missing Shop_ID key
		// reads as null.
		mClassName = getArguments().getString("ClassName");
		mClassID = getArguments().getInt("ClassID");
		mClassPic = getArguments().getString("ClassPic");
		mShopID = getArguments().getString("Shop_ID");
		GetTypeList();
		return view;
	}

	// 获取分类列表
	private void GetTypeList()
	{
		// The Handler is made before the id check, so it exists even when no request is sent.
		mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                // getActivity is checked because the reply may arrive after the fragment is
                // detached, and the adapter needs a context.
                if (msg.what == 1 && getActivity() != null)
                {
                	// Example: children [A, B] where neither has children give the adapter one
                	// entity named mClassName whose childs are [A, B]. If A has children, [A, B]
                	// is shown as it is.
                	if(checkHasChild(mChildClass))
                	{
                		adapter = new ProductClassChildAdapter(getActivity(), mChildClass);
                		myListView.setAdapter(adapter);
                	}
                	else
                	{
                		ProductClassEntity cls = new ProductClassEntity();
                		cls.name = mClassName;
                		cls.id = mClassID;
                		cls.pic = mClassPic;
                		cls.childs = mChildClass;
                		List<ProductClassEntity> childCls = new ArrayList<ProductClassEntity>();
                		childCls.add(cls);
                		adapter = new ProductClassChildAdapter(getActivity(), childCls);
                		myListView.setAdapter(adapter);
                	}
                }
            }
        };
		
		// A class id of 0, which is also what getInt returns when ClassID is missing, sends no
		// request and leaves the list without an adapter.
		if(mClassID == 0)
		{
			return;
		}

		RequestParams params = new RequestParams();
		if (LoginInfo.isLogin())
		{
			// These go as body parameters. The token is added only when logged in, and shop_id
			// only when non-empty.
			params.addBodyParameter("token", LoginInfo.getToken());
		}
		params.addBodyParameter("ptype_id", Integer.toString(mClassID));
		if (mShopID != null && mShopID.length() > 0)
		{
			params.addBodyParameter("shop_id", mShopID); // 商店ID
		}
		
		new HttpPost<GsonObjModel<List<ProductClassEntity>>>("/service/index.php?controller=ptype_2", params, getActivity())
		{
			@Override
			public void onParseSuccess(GsonObjModel<List<ProductClassEntity>> obj, String result)
			{
				// Only code "10000" counts as success. The list is cleared first so a reload
				// replaces rather than appends.
				if ("10000".compareTo(obj.code) == 0)
				{
					mChildClass.clear();
					mChildClass.addAll(obj.resultCode);
		            mHandler.sendEmptyMessage(1);
				}
				else
				{
					DlgUtil.showToastMessage(getActivity(), "获取分类数据时失败，原因如下：" + obj.message);
				}
			}

			@Override
			public void onParseError(GsonObjModel<String> error, String result)
			{
				super.onParseError(error, result);
			}
		};
	}
	
	/**
	 * Returns true at the first entry whose own checkHasChild is true. An empty list returns
	 * false.
	 */
	private Boolean checkHasChild(List<ProductClassEntity> child)
	{
		for(int i = 0; i < child.size(); i++)
		{
			if(child.get(i).checkHasChild())
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	
}
