// Stand-in for the AMap 1.x services SDK's GeocodeResult (address to point; this app never asks for one).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
