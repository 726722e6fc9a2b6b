/*
 * Measures this app's network traffic in intervals: start() takes a base reading, each
 * insertTrafficSnapshot call appends a reading tagged wifi or mobile, and saveTrafficSnapshots
 * turns each consecutive pair into a report written to the database. The readings list is guarded
 * by synchronizing on it, and start() must run before saving, since a null base would be
 * dereferenced in buildReport.
 */
package com.torvavia.common.statistics;

import android.os.SystemClock;

import com.torvavia.mvc.database.KKouDatabase;
import com.solrano.kkou.KKouApplication;

import java.util.ArrayList;

public class TrafficStatsHelper {

	public static int UID = 0;

	private KKouApplication mApp;
	public ArrayList<TrafficSnapshot> trafficSnapshots;
	public static KKouDatabase database;
	public long systemBootTime;
	public TrafficSnapshot mBaseSnapshot;

	public TrafficStatsHelper(KKouApplication app) {
		mApp = app;
		UID = android.os.Process.myUid();
		database = KKouDatabase.getInstance(app);
		trafficSnapshots = new ArrayList<TrafficSnapshot>();
		// Wall-clock time of boot: now 1,000,000 ms minus 400,000 ms since boot gives 600,000.
		systemBootTime = System.currentTimeMillis()
				- SystemClock.elapsedRealtime();
	}

	public void start() {
		mBaseSnapshot = new TrafficSnapshot(android.os.Process.myUid(), null);
	}

	public TrafficSnapshot getBaseSnapshot() {
		return mBaseSnapshot;
	}

	public void insertTrafficSnapshot() {
		if (mApp.isWifi()) {
			insertTrafficSnapshot(NetType.WIFI);
		} else {
			insertTrafficSnapshot(NetType.MOBILE);
		}
	}

	public void insertTrafficSnapshot(NetType type) {
		synchronized (trafficSnapshots) {
			TrafficSnapshot snapshot = new TrafficSnapshot(UID, type);
			// A reading whose counters match the previous one, or the base when the list is empty,
			// is dropped.
			if (trafficSnapshots.size() > 0) {
				if (!snapshot.equalTo(trafficSnapshots.get(trafficSnapshots
						.size() - 1))) {
					trafficSnapshots.add(snapshot);
				}
			} else {
				if (!snapshot.equalTo(mBaseSnapshot)) {
					trafficSnapshots.add(snapshot);
				}
			}
		}
	}

	public void saveTrafficSnapshots() {
		synchronized (trafficSnapshots) {
			if (trafficSnapshots != null && trafficSnapshots.size() > 0) {
				// Example: base B and readings S1, S2 give reports (B, S1) and (S1, S2), and S2
				// becomes the next base so later intervals start where this one ended.
				trafficSnapshots.add(0, mBaseSnapshot);

				for (int i = 0; i < trafficSnapshots.size() - 1; i++) {
					TrafficSnapshot ts1 = trafficSnapshots.get(i);
					TrafficSnapshot ts2 = trafficSnapshots.get(i + 1);
					TrafficStatisticsReport report = TrafficStatisticsReport
							.buildReport(ts1, ts2, systemBootTime);
					if (report.hasValue()) {
						database.insertTrafficStatsRecord(report);
					}

					if (i == trafficSnapshots.size() - 2) {
						mBaseSnapshot = ts2; // reset base traffic snapshot
					}
				}
				trafficSnapshots.clear();
			}
		}
	}

	public TrafficStatisticsReport[] queryTrafficStatisticsReportPendingSend() {
		return database.queryTrafficStatisticsReportPendingSend();
	}

	public void sendTrafficStatsToServer() {
	}
}
