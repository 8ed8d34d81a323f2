/*
 * Response wrapper whose data field lists ClientBeanItem server entries.
 */
package com.garneren.models.login;

import java.util.ArrayList;

public class ImgClientBean {

	public ArrayList<ClientBeanItem> data;
}
