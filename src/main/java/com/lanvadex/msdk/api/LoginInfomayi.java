/*
 * The current SDK account, filled in by ZsPlatform from a successful login reply.
 */
package com.lanvadex.msdk.api;

// SDK 账号
public class LoginInfomayi {
	public String uid = "";
	public String token = "";
}
