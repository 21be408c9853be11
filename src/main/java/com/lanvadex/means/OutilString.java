package com.lanvadex.means;

public class OutilString {
	// SDK 配置文件 (assets)
	public static final String CONFIG_FILE = "ZSconfig";
}
