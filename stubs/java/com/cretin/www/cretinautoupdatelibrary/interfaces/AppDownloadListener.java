// Small replacement for the cretin auto-update library: compares version codes and offers the download.
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppDownloadListener {
	void downloading(int progress);

	void downloadFail(String msg);

	void downloadComplete(String path);

	void downloadStart();

	void pause();

	void reDownload();
}
