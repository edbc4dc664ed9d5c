// Small replacement for the cretin auto-update library: compares version codes and offers the download.
package com.cretin.www.cretinautoupdatelibrary.model;

/** The replacement has no notification, theme or background download to set up: the setters only chain. */
public class UpdateConfig {
	public UpdateConfig setDebug(boolean debug) {
		return this;
	}

	public UpdateConfig setDataSourceType(int type) {
		return this;
	}

	public UpdateConfig setShowNotification(boolean show) {
		return this;
	}

	public UpdateConfig setNotificationIconRes(int res) {
		return this;
	}

	public UpdateConfig setUiThemeType(int type) {
		return this;
	}

	public UpdateConfig setAutoDownloadBackground(boolean auto) {
		return this;
	}
}
