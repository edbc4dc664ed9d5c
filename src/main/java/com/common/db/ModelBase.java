/*
 * Base for stored records: mUserID is saved in the User_ID column that scopes queries, while the
 * error text and the mCheck selection flag are marked transient and never stored.
 */
package com.common.db;

import com.common.view.ViewData;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Transient;

public abstract class ModelBase implements ViewData {
	@Transient
	private String mErrInfoString;
	@Column(column = "User_ID")
	public String mUserID;
	@Transient
	public Boolean mCheck = false;

	public String getErrInfo()
	{
		return mErrInfoString;
	}
	public void setErrInfo(String errInfo)
	{
		mErrInfoString = errInfo;
	}
	@Override
	public Object getData(int i) {
		return null;
	}

}
