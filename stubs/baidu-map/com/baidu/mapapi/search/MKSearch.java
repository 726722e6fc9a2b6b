// Stand-in for the Baidu Map SDK's MKSearch: reverse geocoding and place search over a short built-in list of Shanghai places.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

/**
 * Answers arrive on the main thread through the listener given to init. A reverse geocode gives
 * the address of the nearest known place; a place search gives the known places whose name or
 * address contains the key.
 */
public class MKSearch {

	/** Any non-zero code tells the app that a search found nothing. */
	private static final int ERROR_NOT_FOUND = 100;

	private static final String CITY = "上海市";

	private static final Place[] PLACES = {
			new Place("人民广场", "上海市黄浦区人民大道", 31230400, 121473700),
			new Place("南京东路步行街", "上海市黄浦区南京东路", 31236900, 121480300),
			new Place("外滩", "上海市黄浦区中山东一路", 31240000, 121490400),
			new Place("东方明珠", "上海市浦东新区世纪大道1号", 31239700, 121499800),
			new Place("静安寺", "上海市静安区南京西路1686号", 31223100, 121445800),
			new Place("徐家汇", "上海市徐汇区肇嘉浜路", 31195100, 121437500),
			new Place("上海火车站", "上海市静安区秣陵路303号", 31249700, 121455400),
			new Place("五角场", "上海市杨浦区邯郸路", 31299000, 121514000),
	};

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mListener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		Place nearest = PLACES[0];
		for (Place place : PLACES) {
			if (place.distanceTo(point) < nearest.distanceTo(point)) {
				nearest = place;
			}
		}
		final MKAddrInfo info = new MKAddrInfo();
		info.geoPt = point;
		info.strAddr = nearest.address;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}

	public int poiSearchInCity(String city, String key) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		// "上海" and "上海市" both name the city.
		if (city != null && (CITY.startsWith(city) || city.startsWith(CITY))) {
			for (Place place : PLACES) {
				if (place.matches(key)) {
					found.add(place.toPoi());
				}
			}
		}
		deliverPois(found);
		return 0;
	}

	/** radius is in metres. */
	public int poiSearchNearBy(String key, GeoPoint center, int radius) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (Place place : PLACES) {
			if (place.matches(key) && place.distanceTo(center) <= radius) {
				found.add(place.toPoi());
			}
		}
		deliverPois(found);
		return 0;
	}

	private void deliverPois(final ArrayList<MKPoiInfo> found) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (found.isEmpty()) {
					mListener.onGetPoiResult(null, 0, ERROR_NOT_FOUND);
				} else {
					mListener.onGetPoiResult(new MKPoiResult(found), 0, 0);
				}
			}
		});
	}

	private static class Place {

		final String name;
		final String address;
		final int latitudeE6;
		final int longitudeE6;

		Place(String name, String address, int latitudeE6, int longitudeE6) {
			this.name = name;
			this.address = address;
			this.latitudeE6 = latitudeE6;
			this.longitudeE6 = longitudeE6;
		}

		boolean matches(String key) {
			return key != null && (name.contains(key) || address.contains(key));
		}

		MKPoiInfo toPoi() {
			MKPoiInfo info = new MKPoiInfo();
			info.address = address;
			info.pt = new GeoPoint(latitudeE6, longitudeE6);
			return info;
		}

		/** Rough distance in metres: one microdegree of latitude is about 0.111 m. */
		double distanceTo(GeoPoint point) {
			double dLat = (latitudeE6 - point.getLatitudeE6()) * 0.111;
			double dLon = (longitudeE6 - point.getLongitudeE6()) * 0.111
					* Math.cos(Math.toRadians(point.getLatitudeE6() / 1e6));
			return Math.hypot(dLat, dLon);
		}
	}
}
