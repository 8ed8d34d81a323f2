// Stand-in for the AMap 1.x services SDK's GeocodeSearch: reverse geocoding through Android's Geocoder.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	/** rCode of an answer with no address. */
	public static final int NO_ADDRESS = 1;

	private final Context context;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Answers once on the main looper: rCode 0 with the address, or NO_ADDRESS with null. */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<Address> addresses = null;
				try {
					addresses = new Geocoder(context).getFromLocation(query.getPoint().getLatitude(),
							query.getPoint().getLongitude(), 1);
				} catch (IOException e) {
					// answered below as no address
				}
				if (addresses == null || addresses.isEmpty()) {
					listener.onRegeocodeSearched(null, NO_ADDRESS);
				} else {
					listener.onRegeocodeSearched(new RegeocodeResult(addresses.get(0)), 0);
				}
			}
		});
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
