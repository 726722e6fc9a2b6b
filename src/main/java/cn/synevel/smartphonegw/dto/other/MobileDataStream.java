/*
 * Records data usage for one time window: start and end times, an ISP type string, and separate
 * upload and download byte counts for mobile and for Wi-Fi. No totals are derived here; a caller
 * that wants all traffic adds the four counts itself.
 */
package cn.synevel.smartphonegw.dto.other;

import java.util.Date;

/**
 * 手机流量统计
 */
public class MobileDataStream {

	private Date startTime;
	private Date endTime;
	private String ispType;
	/**
	 * Byte counts are long, so values above the int limit of 2,147,483,647 bytes still fit, for
	 * example 3,000,000,000. They default to 0 when unset.
	 */
	private long mobileDownloadDataBytes;
	private long mobileUploadDataBytes;
	private long wifiDownloadDataBytes;
	private long wifiUploadDataBytes;

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getIspType() {
		return ispType;
	}

	public void setIspType(String ispType) {
		this.ispType = ispType;
	}

	public long getMobileDownloadDataBytes() {
		return mobileDownloadDataBytes;
	}

	public void setMobileDownloadDataBytes(long mobileDownloadDataBytes) {
		this.mobileDownloadDataBytes = mobileDownloadDataBytes;
	}

	public long getMobileUploadDataBytes() {
		return mobileUploadDataBytes;
	}

	public void setMobileUploadDataBytes(long mobileUploadDataBytes) {
		this.mobileUploadDataBytes = mobileUploadDataBytes;
	}

	public long getWifiDownloadDataBytes() {
		return wifiDownloadDataBytes;
	}

	public void setWifiDownloadDataBytes(long wifiDownloadDataBytes) {
		this.wifiDownloadDataBytes = wifiDownloadDataBytes;
	}

	public long getWifiUploadDataBytes() {
		return wifiUploadDataBytes;
	}

	public void setWifiUploadDataBytes(long wifiUploadDataBytes) {
		this.wifiUploadDataBytes = wifiUploadDataBytes;
	}
}
