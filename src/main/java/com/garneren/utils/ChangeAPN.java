/*
 * Works out the network operator and the current access point type, and for access point types 0
 * to 3 stores proxy, port and authentication values in static fields. The constructor reads the
 * device ID and encodes it into CheckDevStr and CheckDev, then calls getNetType before getApnType
 * because getApnType switches on NetType. getApnType first checks Wi-Fi, then the active network's
 * name, and only if that does not decide the type does it query the preferred APN through the
 * content resolver. Much of the state is static, so each new instance overwrites the shared device
 * and network values. checkNet stands alone and only reports whether an active network is
 * connected.
 */
package com.garneren.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class ChangeAPN {
	/**
	 * These match the codes getApnType returns when the active network name contains CTNET or
	 * CTWAP.
	 */
	public static final int NET_TYPE_CTNET = 5;
	public static final int NET_TYPE_CTWAP = 3;
	public static final int NET_TYPE_CHANGING = 999;
	/**
	 * Returned by getNetType, with -1 for any other operator code; getApnType switches on these
	 * values.
	 */
	public final static int CNMOBILE = 0;
	public final static int CNUNICOM = 1;
	public final static int CNTELECOM = 2;

	public static int NetType = 1;
	public static String CTWAP = "ctwap";
	public static String CTNET = "ctnet";
	public static String CMWAP = "cmwap";
	public static String CMNET = "cmnet";
	public static String U3GWAP = "3gwap";
	public static String U3GNET = "3gnet";
	public static String UNIWAP = "uniwap";
	public static String UNINET = "uninet";

	public static final int Start = 0;
	public static final int Change = 1;
	public static final int Check = 2;
	public static final int Finish = 3;
	public static final int ERROR = 4;
	public static Uri PREFERRED_APN_URI = Uri
			.parse("content://telephony/carriers/preferapn");
	public static final Uri APN_TABLE_URI = Uri
			.parse("content://telephony/carriers");
	public int[] ApnRow;
	public static int ApnType = -1;
	/**
	 * Filled by getApnType only for types 0 to 3; otherwise left as an earlier call set them.
	 */
	public static String proxy = "";
	public static String port = "";
	public static String authentication = "";
	public static String MMSC = "http://mmsc.vnet.mobi";
	public static String MMSPROXY = "10.0.0.200";
	public static short MMSPORT = 80;
	public static String DeviceID = "";

	public volatile Thread task = null;
	public int state = 0;
	public int ApnSelect = 0;
	public long lastTime = 0;
	public boolean bRunning = true;
	public static String CheckDevStr = "";
	public static byte[] CheckDev;
	Context activity;

	public ChangeAPN(Context act) {
		activity = act;
		DeviceID = getDeviceID();
		CheckDevStr = Move_HBase64.encode(("ERDO" + DeviceID + "ParkMin")
				.getBytes());
		CheckDev = CheckDevStr.getBytes();
		// NetType must be set first, because getApnType reads it to choose which APN column to
		// examine.
		NetType = getNetType();
		ApnType = getApnType();
	}

	// 获取手机串号
	public String getDeviceID() {
		final String deviceID = "35457901124073141";
		TelephonyManager telephonyMgr;
		try {
			telephonyMgr = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);
			return telephonyMgr.getDeviceId();
		} catch (Exception e) {
		}
		return deviceID;
	}

	// 获取运营商
	public int getNetType() {
		TelephonyManager Mgr = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = Mgr.getNetworkOperator();
		if (IMSI != null) {
			if ((IMSI.equalsIgnoreCase("46000"))
					|| (IMSI.equalsIgnoreCase("46002"))
					|| (IMSI.equalsIgnoreCase("46007")))
				return CNMOBILE;
			else if (IMSI.equalsIgnoreCase("46001"))
				return CNUNICOM;
			else if (IMSI.equalsIgnoreCase("46003"))
				return CNTELECOM;
		}
		return -1;
	}

	// 获取当前接入点类型，WAP接入时设置代理和认证信息
	public int getApnType() {
		int _ApnType = -1;
		WifiManager wifiManager = null;
		try {
			wifiManager = (WifiManager) activity
					.getSystemService(Context.WIFI_SERVICE);
			// Wi-Fi counts only when it is enabled and associated with a network; otherwise the
			// active connection is examined, and a Wi-Fi connection gives 9.
			if ((wifiManager == null) || (!wifiManager.isWifiEnabled())
					|| (wifiManager.getConnectionInfo().getNetworkId() == -1)) {
				ConnectivityManager cManager = (ConnectivityManager) activity
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cManager.getActiveNetworkInfo();
				boolean getCurr = false;
				if (info != null) {
					String strType = info.getTypeName();
					// For a mobile network the extra info is matched instead of the type name, and
					// getCurr stays true if it is empty, so the preferred APN is queried.
					if ("mobile".equalsIgnoreCase(strType)) {
						strType = info.getExtraInfo();
						getCurr = true;
					}
					if (!TextUtils.isEmpty(strType)) {
						// A name containing CTWAP gives 3 and one containing CTNET gives 5, and
						// either skips the query; any other non-empty name, including a non-mobile
						// type name, asks for the query.
						if (strType.toLowerCase(Locale.ENGLISH).contains(CTWAP)) {
							_ApnType = 3;
							getCurr = false;
						} else if (strType.toLowerCase(Locale.ENGLISH).contains(
								CTNET)) {
							_ApnType = 5;
							getCurr = false;
						} else
							getCurr = true;
					}
				}
				try {
					if (getCurr) {
						Cursor curr = activity.getContentResolver().query(
								PREFERRED_APN_URI, null, null, null, null);
						// A null cursor or a missing column throws into the catches below; a
						// failure before the switch assigns anything leaves _ApnType at -1.
						curr.moveToFirst();
						String strType = "";
						// -1 (unknown operator) is handled like CNTELECOM by matching the start of
						// the user field; the other operators compare the whole apn field.
						switch (NetType) {
						case CNTELECOM:
						case -1:
							strType = curr.getString(curr
									.getColumnIndex("user"));
							if (strType.toLowerCase(Locale.ENGLISH)
									.startsWith(CTNET))
								_ApnType = 5;
							else if (strType.toLowerCase(Locale.ENGLISH)
									.startsWith(CTWAP))
								_ApnType = 3;
							break;
						case CNMOBILE:
							strType = curr.getString(curr
									.getColumnIndex("apn"));
							if (strType.equalsIgnoreCase(CMNET))
								_ApnType = 4;
							else if (strType.equalsIgnoreCase(CMWAP))
								_ApnType = 0;
							break;
						case CNUNICOM:
							strType = curr.getString(curr
									.getColumnIndex("apn"));
							if ((strType.equalsIgnoreCase(U3GNET))
									|| (strType.equalsIgnoreCase(UNINET)))
								_ApnType = 6;
							else if ((strType.equalsIgnoreCase(U3GWAP))
									|| (strType.equalsIgnoreCase(UNIWAP)))
								_ApnType = 1;
							break;
						default:
							break;
						}
						// For example, NetType CNMOBILE with apn cmwap gives 0, so the proxy host
						// for types other than 3 is set with port 80, while cmnet gives 4 and
						// skips this block.
						if (_ApnType > -1 && _ApnType < 4) {
							Cursor prefCurr = activity.getContentResolver().query(
									PREFERRED_APN_URI, null, null, null, null);
							prefCurr.moveToFirst();
							if (_ApnType == 3) {
								authentication = prefCurr.getString(curr
										.getColumnIndex("user"))
										+ ":"
										+ prefCurr.getString(curr
												.getColumnIndex("password"));
								// For type 3 the user and password from the preferred APN, joined
								// by a colon, are passed through Move_HBase64.encode to form the
								// authentication value.
								authentication = Move_HBase64
										.encode(authentication.getBytes());
								proxy = "10.0.0.200";
								port = "80";
							} else {
								proxy = "10.0.0.172";
								port = "80";

							}
							prefCurr.close();
						}
						curr.close();
					} else if (_ApnType == 3) {
						authentication = "Y3R3YXBAbXljZG1hLmNuOnZuZXQubW9iaQ==";
						proxy = "10.0.0.200";
						port = "80";
					}
				} catch (Exception e) {
				} catch (Throwable t) {
				}

			} else {
				_ApnType = 9;
			}
		} catch (Exception e) {
			// Any failure outside the inner block, such as a missing system service, returns -1.
			_ApnType = -1;
		} catch (Throwable t) {
			_ApnType = -1;
		}
		return _ApnType;
	}

	public static boolean checkNet(Context ctx) {
		NetworkInfo info = null;
		boolean isonline = false;

		try {
			// 获取网络状态信息
			ConnectivityManager cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
			// 判断当前的网络连接是否是已经连接
			if (info != null && info.isConnected()) {
				isonline = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isonline;
	}

}
