// Small replacement for the cretin auto-update library: compares version codes and offers the download.
package com.cretin.www.cretinautoupdatelibrary.model;

/** The offered version. forceUpdateFlag 1 means the update cannot be declined. */
public class DownloadInfo {
	private String apkUrl;
	private int prodVersionCode;
	private String prodVersionName;
	private int forceUpdateFlag;
	private String updateLog;

	public DownloadInfo setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
		return this;
	}

	/** The replacement hands the download on, so it has no use for the size. */
	public DownloadInfo setFileSize(long fileSize) {
		return this;
	}

	public DownloadInfo setProdVersionCode(int prodVersionCode) {
		this.prodVersionCode = prodVersionCode;
		return this;
	}

	public DownloadInfo setProdVersionName(String prodVersionName) {
		this.prodVersionName = prodVersionName;
		return this;
	}

	public DownloadInfo setForceUpdateFlag(int forceUpdateFlag) {
		this.forceUpdateFlag = forceUpdateFlag;
		return this;
	}

	public DownloadInfo setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
		return this;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public int getProdVersionCode() {
		return prodVersionCode;
	}

	public String getProdVersionName() {
		return prodVersionName;
	}

	public int getForceUpdateFlag() {
		return forceUpdateFlag;
	}

	public String getUpdateLog() {
		return updateLog;
	}
}
