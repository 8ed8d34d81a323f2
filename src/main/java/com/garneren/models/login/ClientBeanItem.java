/*
 * One server entry: host, ports and URLs for images, video and upload, coordinates, plus speed and
 * distance. Serializable so a list of them can be cached inside IpEneity.
 */
package com.garneren.models.login;

import java.io.Serializable;

public class ClientBeanItem implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ip;
	public String port;
	public String imgip;
	public String read_img_port;
	public String read_video_port;
	public String upload_port;
	public String longitude;
	public String latitude;
	public String url;
	public String read_img_url;
	public String read_video_url;
	public String upload_url;
	public long speed;
	public double distance;
}
