/*
 * Gson model holding two integers, read from the JSON keys adsPerHour and coinsPerAd; the fields
 * are public, so the getters and setters are optional for callers.
 */
package com.weldavan.m3u8downloader.api.datatypes;

import com.google.gson.annotations.SerializedName;

public class AdInfo {

	@SerializedName("adsPerHour")
	public int adsPerHour;
	@SerializedName("coinsPerAd")
	public int coinsPerAd;

	public int getAdsPerHour() {
		return adsPerHour;
	}

	public int getCoinsPerAd() {
		return coinsPerAd;
	}

	public void setAdsPerHour(int adsPerHour) {
		this.adsPerHour = adsPerHour;
	}

	public void setCoinsPerAd(int coinsPerAd) {
		this.coinsPerAd = coinsPerAd;
	}
}
