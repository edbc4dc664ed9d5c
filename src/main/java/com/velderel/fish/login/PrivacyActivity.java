/*
 * Shows the privacy policy layout under a fixed title. It wires no listeners of its own, and
 * clicks go only to BaseActivity's handler.
 */
package com.velderel.fish.login;

import android.os.Bundle;
import android.view.View;

import com.common.view.BaseActivity;
import com.velderel.login.R;

public class PrivacyActivity extends BaseActivity
{

	public static final String TAG = "PrivacyActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy);
		setTitle("隐私政策");
		findViewAndSetListener();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
	}

	private void findViewAndSetListener()
	{
	}
}
