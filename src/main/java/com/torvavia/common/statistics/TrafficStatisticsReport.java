/*
 * Holds the traffic a uid used between two snapshots, split into mobile and wifi bytes, with its
 * time window, boot time and a sent flag. buildReport turns a snapshot pair into a report, the
 * byte setters scale each count on the way in, and getDBContentValue and fillValues map the fields
 * to and from database columns under the same keys. fillValues assigns the fields directly, so
 * values read back from the database are not scaled a second time.
 */
package com.torvavia.common.statistics;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Date;

/**
 * 流量统计实体，当中流量统计结果的数值在 setXxxBytes() 时候 <br>
 * 乘以ERROR_ADJUST=1.35，以 调整流量大小，修正误差。
 */
public class TrafficStatisticsReport {

	private long wifiRxBytes;
	private long wifiTxBytes;
	private long mobileRxBytes;
	private long mobileTxBytes;
	private long startTime;
	private long endTime;
	private long systemBootTime;
	private boolean send = false;

	private static float ERROR_ADJUST = 1.35f;

	/**
	 * Only the later snapshot's type decides which pair of counters gets the difference; the other
	 * pair stays 0, and a null type leaves all four at 0. Example: sp1.rxBytes 5000 and
	 * sp2.rxBytes 7000 on WIFI give wifiRxBytes (7000 - 5000) * 1.35 = 2700.
	 */
	public static TrafficStatisticsReport buildReport(TrafficSnapshot sp1,
			TrafficSnapshot sp2, long computedBootTime) {

		TrafficStatisticsReport report = new TrafficStatisticsReport();
		report.setStartTime(sp1.time);
		report.setEndTime(sp2.time);
		report.setSystemBootTime(computedBootTime);
		report.setSend(false);
		if (NetType.MOBILE.equals(sp2.type)) {
			report.setMobileRxBytes(sp2.rxBytes - sp1.rxBytes);
			report.setMobileTxBytes(sp2.txBytes - sp1.txBytes);
		}
		if (NetType.WIFI.equals(sp2.type)) {
			report.setWifiRxBytes(sp2.rxBytes - sp1.rxBytes);
			report.setWifiTxBytes(sp2.txBytes - sp1.txBytes);
		}
		return report;
	}

	public long getWifiRxBytes() {
		return wifiRxBytes;
	}

	/**
	 * The cast truncates the float product toward zero, so 1001 * 1.35 = 1351.35 is stored as
	 * 1351.
	 */
	public void setWifiRxBytes(long wifiRxBytes) {
		this.wifiRxBytes = (long) (wifiRxBytes * ERROR_ADJUST);
	}

	public long getWifiTxBytes() {
		return wifiTxBytes;
	}

	public void setWifiTxBytes(long wifiTxBytes) {
		this.wifiTxBytes = (long) (wifiTxBytes * ERROR_ADJUST);
	}

	public long getMobileRxBytes() {
		return mobileRxBytes;
	}

	public void setMobileRxBytes(long mobileRxBytes) {
		this.mobileRxBytes = (long) (mobileRxBytes * ERROR_ADJUST);
	}

	public long getMobileTxBytes() {
		return mobileTxBytes;
	}

	public void setMobileTxBytes(long mobileTxBytes) {
		this.mobileTxBytes = (long) (mobileTxBytes * ERROR_ADJUST);
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getSystemBootTime() {
		return systemBootTime;
	}

	public void setSystemBootTime(long systemBootTime) {
		this.systemBootTime = systemBootTime;
	}

	public boolean isSend() {
		return send;
	}

	public void setSend(boolean send) {
		this.send = send;
	}

	/**
	 * Only positive counts qualify, so a pair with no traffic, or with a negative difference, is
	 * not saved by the helper.
	 */
	public boolean hasValue() {
		if (this.mobileRxBytes > 0 || this.mobileTxBytes > 0
				|| this.wifiRxBytes > 0 || this.wifiTxBytes > 0) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		String str;
		// Byte counts are shown in whole kilobytes by integer division, so 2047 bytes shows as 1
		// KB.
		str = "Time: " + new Date(startTime) + "~" + new Date(endTime) + "\n";
		str += "Mobile Received: " + mobileRxBytes / 1024 + " KB\n";
		str += "Mobile send: " + mobileTxBytes / 1024 + " KB\n";
		str += "Wifi Received: " + wifiRxBytes / 1024 + " KB\n";
		str += "Wifi send: " + wifiTxBytes / 1024 + " KB\n";
		str += "Boot time: " + systemBootTime + "\n";
		str += "Send: " + send + "\n";
		return str;
	}

	/**
	 * 
	 * @return ContentValues 返回用于为contentValues 提输入值的ContentValues实例
	 */
	public ContentValues getDBContentValue() {
		ContentValues value = new ContentValues(10);
		value.put("start_time", startTime);
		value.put("end_time", endTime);
		value.put("wifi_rx_bytes", wifiRxBytes);
		value.put("wifi_tx_bytes", wifiTxBytes);
		value.put("mobile_rx_bytes", mobileRxBytes);
		value.put("moble_tx_bytes", mobileTxBytes);
		value.put("system_boot_time", systemBootTime);
		// stored as 0 when sent, 1 when still pending
		value.put("send", send ? 0 : 1);
		return value;
	}

	public void fillValues(Cursor cursor) {
		if (cursor != null) {
			// If any column lookup or read throws, the fields not yet assigned keep their previous
			// values and the caller is not told.
			try {
				startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
				endTime = cursor.getLong(cursor.getColumnIndex("end_time"));
				wifiRxBytes = cursor.getLong(cursor
						.getColumnIndex("wifi_rx_bytes"));
				wifiTxBytes = cursor.getLong(cursor
						.getColumnIndex("wifi_tx_bytes"));
				mobileRxBytes = cursor.getLong(cursor
						.getColumnIndex("mobile_rx_bytes"));
				mobileTxBytes = cursor.getLong(cursor
						.getColumnIndex("moble_tx_bytes"));
				systemBootTime = cursor.getLong(cursor
						.getColumnIndex("system_boot_time"));
				send = cursor.getInt(cursor.getColumnIndex("send")) == 0;
			} catch (Exception e) {
			}
		}
	}
}
