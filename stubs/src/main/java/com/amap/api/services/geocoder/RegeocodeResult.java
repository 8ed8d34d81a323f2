// Stand-in for the AMap 1.x services SDK's RegeocodeResult: an address from Android's Geocoder.
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeResult {
	private final RegeocodeAddress regeocodeAddress;

	RegeocodeResult(Address address) {
		regeocodeAddress = new RegeocodeAddress(address);
	}

	public RegeocodeAddress getRegeocodeAddress() {
		return regeocodeAddress;
	}

	public static class RegeocodeAddress {
		private final Address address;

		RegeocodeAddress(Address address) {
			this.address = address;
		}

		public String getFormatAddress() {
			return address.getAddressLine(0);
		}

		public String getProvince() {
			return address.getAdminArea();
		}

		public String getCity() {
			return address.getLocality();
		}

		public String getDistrict() {
			return address.getSubLocality();
		}
	}
}
