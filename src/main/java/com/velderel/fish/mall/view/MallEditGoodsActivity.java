package com.velderel.fish.mall.view;

import android.os.Bundle;

import com.common.view.BaseActivity;
import com.velderel.fish.mall.R;

/**
 * 发布/编辑宝贝: opened from goods management with no extras; its plainest screen.
 */
public class MallEditGoodsActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_edit_goods);
		setTitle("编辑宝贝");
	}
}
