/*
 * Stand-in for the GameAd ad service, which can't be had here. It keeps the id it is given and
 * makes the "more games" address from it, on this machine.
 */
package com.droidlib.net;

public class GameAd {

	private static int sAppId;

	public static void init(int appId) {
		sAppId = appId;
	}

	public static String getMoreGameUrl() {
		return "http://localhost/moregames?id=" + sAppId;
	}
}
