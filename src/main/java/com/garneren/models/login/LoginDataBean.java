/*
 * Login result: token, uid, hx credentials and email status, all as strings.
 */
package com.garneren.models.login;

public class LoginDataBean {

	public String token;
	public String uid;
	public String hx_username;
	public String hx_password;
	public String email_status;
}
