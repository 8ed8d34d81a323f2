/*
 * Records a URL with its access time, return time and their difference.
 */
package com.garneren.models.login;

public class ConnectTimeBean {

	public String url;
	public long access_time;
	public long return_time;
	public long time_difference;
}
