/*
 * Response shape holding a phone status string and a list of ClientBeanItem server entries.
 */
package com.garneren.models.login;

import java.util.ArrayList;

public class ClientBean {

	public String tel_status;
	public ArrayList<ClientBeanItem> client_add;
}
