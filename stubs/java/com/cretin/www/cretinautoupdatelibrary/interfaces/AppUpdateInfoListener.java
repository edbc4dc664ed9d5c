// Small replacement for the cretin auto-update library: compares version codes and offers the download.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppUpdateInfoListener {
	void isLatestVersion(boolean isLatest);
}
