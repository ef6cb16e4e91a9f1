/*
 * Gson model for a redeem reply, with a success flag and a coin count taken from the keys success
 * and coins; missing keys leave false and 0.
 */
package com.weldavan.m3u8downloader.api.datatypes;

import com.google.gson.annotations.SerializedName;

public class RedeemInfo {

	@SerializedName("success")
	public boolean success;
	@SerializedName("coins")
	public int coins;

	public int getCoins() {
		return coins;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setCoins(int coins) {
		this.coins = coins;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
