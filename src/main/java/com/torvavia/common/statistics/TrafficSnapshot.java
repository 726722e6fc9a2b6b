/*
 * Records one reading of a uid's cumulative received and sent byte counters, with the wall-clock
 * time and network type.
 */
package com.torvavia.common.statistics;

import android.net.TrafficStats;

public class TrafficSnapshot {

	long rxBytes = 0;
	long txBytes = 0;
	long time = 0;
	NetType type = null;

	TrafficSnapshot(int uid, NetType type) {
		rxBytes = TrafficStats.getUidRxBytes(uid);
		txBytes = TrafficStats.getUidTxBytes(uid);
		time = System.currentTimeMillis();
		this.type = type;
	}

	/**
	 * Time and type are ignored; only identical counters count as equal.
	 */
	public boolean equalTo(TrafficSnapshot ts) {
		if (ts == null) {
			return false;
		}
		return ts.rxBytes == this.rxBytes && ts.txBytes == this.txBytes;
	}
}
