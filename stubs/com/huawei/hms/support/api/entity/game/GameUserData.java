// Huawei Mobile Services stand-in: the player signed in on it, real-name checked, level 1.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
	private String playerId;
	private String displayName;
	private String ts = String.valueOf(System.currentTimeMillis());

	public GameUserData(String playerId, String displayName) {
		this.playerId = playerId;
		this.displayName = displayName;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public int getIsAuth() {
		return 1;
	}

	public int getPlayerLevel() {
		return 1;
	}

	public String getTs() {
		return ts;
	}

	public String getGameAuthSign() {
		return "";
	}
}
