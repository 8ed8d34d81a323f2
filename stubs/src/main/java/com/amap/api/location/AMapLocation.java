// Stand-in for the AMap 1.x location SDK's AMapLocation: an Android Location with an error code and address fields.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final AMapLocException exception;
	String country = "";
	String province = "";
	String city = "";
	String district = "";
	String address = "";

	AMapLocation(Location fix) {
		super(fix);
		exception = new AMapLocException(0);
	}

	AMapLocation(String provider, int errorCode) {
		super(provider);
		exception = new AMapLocException(errorCode);
	}

	public AMapLocException getAMapException() {
		return exception;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public static class AMapLocException {
		private final int errorCode;

		AMapLocException(int errorCode) {
			this.errorCode = errorCode;
		}

		/** 0 for a fix. */
		public int getErrorCode() {
			return errorCode;
		}
	}
}
