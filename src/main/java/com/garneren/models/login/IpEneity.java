/*
 * Serializable cache of the server list, with two change timestamps: one for the client list and
 * one for the image clients.
 */
package com.garneren.models.login;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 缓存的服务器列表
 */
public class IpEneity implements Serializable {

	private static final long serialVersionUID = 1L;
	public ArrayList<ClientBeanItem> clientList;
	public long clientChangeTime;
	public long imgClientChangeTime;
}
