/*
 * A lazily created singleton that starts navigation from the current location. goToNavi starts
 * MapLocations, waits for a fix through the BaiduMapsLatLong callback, parses the destination
 * string, passes both points to MapUtils.startNavi and then stops location updates. An empty
 * coordinate does nothing.
 */
package com.galvebex.ui.location;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.galvebex.interfaces.BaiduMapsLatLong;
import com.galvebex.utils.MapLocations;

public class MapNavi {

	private static MapNavi instance;

	private MapNavi() {

	};

	/**
	 * synchronized keeps two threads from each creating an instance on the first call.
	 */
	public synchronized static MapNavi getInstance() {
		if (instance == null) {
			instance = new MapNavi();
		}
		return instance;
	}

	/**
	 * Starts navigation from the current location to the given destination.
	 * @param context
	 * @param coordinate destination as "longitude,latitude"
	 * @param name
	 */
	public void goToNavi(final Activity context,final String coordinate,final String name) {
		if (!TextUtils.isEmpty(coordinate)) {
			final MapLocations mapLocations = MapLocations.getInstance(context);
			mapLocations.BaiduStartLocation();
			mapLocations.setMaplocations(new BaiduMapsLatLong() {
				@Override public void onMapLocation(MapLocations maplocations, LatLng currentLatLng, String city) {
					if (currentLatLng != null) {
						// The string is "longitude,latitude", but LatLng takes latitude first, so
						// "120.5,30.2" becomes LatLng(30.2, 120.5).
						String[] lalng = coordinate.split(",");

						double lal1 = Double.parseDouble(lalng[0]);
						double lal2 = Double.parseDouble(lalng[1]);

						LatLng lal = new LatLng(lal2, lal1);

						MapUtils.startNavi("我的位置", name, currentLatLng, lal, context);
						// Location stops only after navigation has started; a fix with a null
						// position leaves it running for the next one.
						mapLocations.BaiduTopLocation();

					}

				}
			});

		}
	}

}
