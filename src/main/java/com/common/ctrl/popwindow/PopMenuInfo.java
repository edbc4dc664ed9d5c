package com.common.ctrl.popwindow;

/** One entry of a pop-up menu: its key, icon and name. */
public class PopMenuInfo {
	private Object mKey;
	private Object mImage;
	private String mName;

	public PopMenuInfo(Object key, Object image, String name) {
		mKey = key;
		mImage = image;
		mName = name;
	}

	public Object getKey() {
		return mKey;
	}

	public Object getImage() {
		return mImage;
	}

	public String getName() {
		return mName;
	}
}
