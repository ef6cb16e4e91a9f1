/*
 * Gson model for an ad-frequency reply: it maps the JSON keys show_ad, msg and ads_left onto
 * fields that are read through getters, and toString prints showAd and msg but not adsLeft.
 */
package com.weldavan.m3u8downloader.api.datatypes;

import com.google.gson.annotations.SerializedName;

public class AdFrequency {

	@SerializedName("show_ad")
	private boolean showAd;
	@SerializedName("msg")
	private String msg;
	@SerializedName("ads_left")
	private int adsLeft;

	public int getAdsLeft() {
		return adsLeft;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isShowAd() {
		return showAd;
	}

	public void setAdsLeft(int adsLeft) {
		this.adsLeft = adsLeft;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setShowAd(boolean showAd) {
		this.showAd = showAd;
	}

	@Override
	public String toString() {
		return "AdFrequency{" + "showAd=" + showAd + ", msg='" + msg + '\'' + '}';
	}
}
