/*
 * Shows the user agreement layout under a fixed title. It wires no listeners, and clicks go only
 * to BaseActivity's handler.
 */
package com.velderel.fish.login;

import android.os.Bundle;
import android.view.View;

import com.common.view.BaseActivity;
import com.velderel.login.R;

public class UserTeamActivity extends BaseActivity
{

	public static final String TAG = "UserTeamActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_team);
		setTitle("用户协议");
		findViewAndSetListener();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}
	private void findViewAndSetListener(){}
	
}
