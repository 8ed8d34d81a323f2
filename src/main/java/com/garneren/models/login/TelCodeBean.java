/*
 * Serializable holder for a code, its code_id, a phone number and its country code.
 */
package com.garneren.models.login;

import java.io.Serializable;

public class TelCodeBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public String code;
	public String code_id;
	public String tel;
	public String tel_code;
}
