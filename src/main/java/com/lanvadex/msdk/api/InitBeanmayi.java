/*
 * Holds the game id and platform, which RequestManager sends as gid and pid on every SDK server
 * request.
 */
package com.lanvadex.msdk.api;

// 游戏初始化参数
public class InitBeanmayi {
	private String gameid;
	private String platform;

	public InitBeanmayi(String gameid, String platform) {
		this.gameid = gameid;
		this.platform = platform;
	}

	public String getGameid() {
		return gameid;
	}

	public String getplatform() {
		return platform;
	}
}
