// Stand-in for the AMap 1.x location SDK's LocationProviderProxy: the network provider's name.
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
