/*
 * Picks an ordering of the app's server addresses and saves it. Starting the service requests a
 * location from AMap; whatever the outcome, the location callback then asks for the server list,
 * and the reply arrives on the handler. With a fix, each server with coordinates gets its distance
 * from the device and the list is sorted nearest first. Without a fix, one connection-time request
 * is sent per server, and once every server has a reported speed the list is sorted fastest first.
 * Either ordering is wrapped in an IpEneity, stored in shared preferences and passed to
 * UrlManager, and then the service stops itself; any failure message stops it without saving.
 */
package com.garneren.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.garneren.http.api.LoginClientHttpHelper;
import com.garneren.http.zk.UrlManager;
import com.garneren.models.login.ClientBean;
import com.garneren.models.login.ClientBeanItem;
import com.garneren.models.login.ConnectTimeBean;
import com.garneren.models.login.IpEneity;
import com.garneren.utils.LogOut;
import com.garneren.utils.SetObjectToSharedPreferences;

import java.util.Collections;
import java.util.Comparator;

public class ClientTestService extends Service implements AMapLocationListener {

	/**
	 * Set by the server-list reply; its items are then updated in place with a distance or speed
	 * before sorting.
	 */
	ClientBean mClientBean;
	IpEneity mIpEneity;

	/**
	 * Counts speed replies matched to a server; when it equals the list size, every server has
	 * reported.
	 */
	int count;
	/**
	 * Set by the location callback before it requests the list, so it decides which branch the
	 * list reply takes.
	 */
	boolean isLocationComplete;

	/**
	 * Built without a Looper argument while the service is constructed, so messages run on that
	 * thread's looper and all field updates happen there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2015020116:
				ConnectTimeBean mConnectTimeBean = (ConnectTimeBean) msg.obj;
				// Only the first item whose URL matches gets the speed, and a reply matching no
				// item leaves count unchanged.
				for (int i = 0; i < mClientBean.client_add.size(); i++) {
					if (mConnectTimeBean.url.equals(mClientBean.client_add.get(i).url)) {
						mClientBean.client_add.get(i).speed = mConnectTimeBean.time_difference;
						count++;
						break;
					}
				}

				LogOut.i("client", "count=" + count + "  total=" + mClientBean.client_add.size());
				// once every server has reported its speed, keep the fastest first
				if (count == mClientBean.client_add.size()) {
					LogOut.i("client", "排序");
					Collections.sort(mClientBean.client_add, new SortBySpeed());
					mIpEneity = new IpEneity();
					mIpEneity.clientList = mClientBean.client_add;
					// Both change counters start at zero for the newly saved list.
					mIpEneity.clientChangeTime = 0;
					mIpEneity.imgClientChangeTime = 0;
					SetObjectToSharedPreferences.setObject(mIpEneity, getApplication());
					UrlManager.setIp(mIpEneity);
					ClientTestService.this.stopSelf();
				}
				break;

			case 2015020117:
				LogOut.i("client", "测速失败");
				// One failed speed reply ends the service, so no further replies are waited for
				// and nothing is saved.
				ClientTestService.this.stopSelf();
				break;

			case 2015020112:
				mClientBean = (ClientBean) msg.obj;

				if (isLocationComplete) {
					LogOut.i("client", "定位成功");
					for (int i = 0; i < mClientBean.client_add.size(); i++) {
						// Only items with non-empty longitude and latitude strings get a distance;
						// the rest keep whatever distance they already held.
						if (mClientBean.client_add.get(i).longitude != null && !mClientBean.client_add.get(i).longitude.equals("") && mClientBean.client_add.get(i).latitude != null
								&& !mClientBean.client_add.get(i).latitude.equals("")) {
							// The device longitude comes first, matching the
							// longitude-then-latitude order of getDistance.
							mClientBean.client_add.get(i).distance = getDistance(longitude, latitude, Double.valueOf(mClientBean.client_add.get(i).longitude), Double.valueOf(mClientBean.client_add.get(i).latitude));
							LogOut.i("client", "ip:" + mClientBean.client_add.get(i).ip + "  distance:" + mClientBean.client_add.get(i).distance);
						}
					}

					Collections.sort(mClientBean.client_add, new SortByDistance());
					mIpEneity = new IpEneity();
					mIpEneity.clientList = mClientBean.client_add;
					mIpEneity.clientChangeTime = 0;
					mIpEneity.imgClientChangeTime = 0;
					SetObjectToSharedPreferences.setObject(mIpEneity, getApplication());
					UrlManager.setIp(mIpEneity);
					ClientTestService.this.stopSelf();

				} else {
					// without a location, measure the connection time to each server instead
					for (int i = 0; i < mClientBean.client_add.size(); i++) {
						// Each request answers on this handler with either the speed case or the
						// failure case.
						LoginClientHttpHelper.requestConnectTime(handler, mClientBean.client_add.get(i).url);
					}
				}

				break;

			case 2015020113:
				LogOut.i("client", "读取服务器列表失败");
				ClientTestService.this.stopSelf();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Device position in degrees from the last successful fix.
	 */
	double longitude;
	double latitude;

	public void initLoaction() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData("lbs", -1L, 1e-05F, ClientTestService.this);
		mLocationManagerProxy.setGpsEnable(true);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.destroy();
			LogOut.i("zyx", "销毁定位资源");
		}
		mLocationManagerProxy = null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command registers for location again, which restarts the whole selection.
		initLoaction();
		return super.onStartCommand(intent, flags, startId);
	}

	class SortBySpeed implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			ClientBeanItem mClientBeanItem = (ClientBeanItem) lhs;
			ClientBeanItem mClientBeanItem2 = (ClientBeanItem) rhs;
			// Sorts ascending, so the item with the smallest connection time comes first.
			return (int) (mClientBeanItem.speed - mClientBeanItem2.speed);
		}
	}

	class SortByDistance implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			ClientBeanItem mClientBeanItem = (ClientBeanItem) lhs;
			ClientBeanItem mClientBeanItem2 = (ClientBeanItem) rhs;
			// Sorts ascending, so the nearest server comes first.
			return (int) (mClientBeanItem.distance - mClientBeanItem2.distance);
		}
	}

	/**
	 * Equatorial earth radius in meters.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	// great-circle distance in meters between two points given in degrees
	public static double getDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		// Haversine formula giving the central angle in radians; two points one degree apart on
		// the equator give about 0.017453.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// Converts the angle to meters: 0.017453 times 6378137 is about 111319.49.
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so dividing by 10000 is integer division and the result is
		// whole meters: 111319.49 becomes 1113194908 / 10000 = 111319.
		s = Math.round(s * 10000) / 10000;
		return s;
	}

	/**
	 * Left empty; only the AMapLocation overload below acts on a fix.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	/**
	 * Created in initLoaction, then destroyed and cleared in onDestroy.
	 */
	private LocationManagerProxy mLocationManagerProxy;

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			LogOut.i("zyx", "ErrorCode=" + amapLocation.getAMapException().getErrorCode());
		}
		// A null result and a nonzero error code both still request the list, but with the flag
		// false, so the speed test runs instead.
		if (amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) {
			isLocationComplete = true;
			longitude = amapLocation.getLongitude();
			latitude = amapLocation.getLatitude();
			LoginClientHttpHelper.requestReturnClientAdd(handler);
		} else {
			isLocationComplete = false;
			LoginClientHttpHelper.requestReturnClientAdd(handler);
		}
	}
}
