// Stand-in for the AMap 1.x location SDK's LocationManagerProxy: hands on to Android's LocationManager and Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class LocationManagerProxy {
	/** Error code of the location delivered when Android knows no location. */
	public static final int ERROR_NO_LOCATION = 1;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean gpsEnable;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Delivers exactly one AMapLocation on the main looper, made from Android's last known location (network,
	 * then GPS when enabled or asked for); minTime and minDistance are not used.
	 */
	public void requestLocationData(final String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		// One post only: AMap instead keeps delivering every minTime milliseconds until destroy,
		// and locates just once only when minTime is -1.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLocationChanged(locate(provider));
			}
		});
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/** Drops a delivery not made yet. */
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	private AMapLocation locate(String provider) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsOnly = LocationManager.GPS_PROVIDER.equals(provider);
		Location fix = gpsOnly ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (fix == null && (gpsOnly || gpsEnable)) {
			fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (fix == null) {
			return new AMapLocation(provider, ERROR_NO_LOCATION);
		}
		AMapLocation location = new AMapLocation(fix);
		if (LocationManager.GPS_PROVIDER.equals(fix.getProvider())) {
			return location;
		}
		// A network fix comes as AMap's "lbs" with its address filled in.
		location.setProvider(LocationProviderProxy.AMapNetwork);
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				location.country = text(address.getCountryName());
				location.province = text(address.getAdminArea());
				location.city = text(address.getLocality());
				location.district = text(address.getSubLocality());
				location.address = text(address.getAddressLine(0));
			}
		} catch (IOException e) {
			// the address fields stay empty
		}
		return location;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
