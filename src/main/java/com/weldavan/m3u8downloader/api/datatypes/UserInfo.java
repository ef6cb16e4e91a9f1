/*
 * Gson model for a user record. The Java names differ from the JSON keys: androidId is filled from
 * device_id and rndId from rnd, while coins and user_id map to coins and userId. Absent keys leave
 * the strings null and coins at 0.
 */
package com.weldavan.m3u8downloader.api.datatypes;

import com.google.gson.annotations.SerializedName;

public class UserInfo {
	
	@SerializedName("device_id")
	public String androidId;
	@SerializedName("coins")
	public int coins;

	@SerializedName("rnd")
	public String rndId;

	@SerializedName("user_id")
	public String userId;
	

	public String getAndroidId() {
		return androidId;
	}

	public int getCoins() {
		return coins;
	}

	public String getRndId() {
		return rndId;
	}

	public String getUserId() {
		return userId;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setRndId(String rndId) {
		this.rndId = rndId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
