/*
 * Gson model describing how a video is fetched: extra request headers, a user agent, the site, and
 * flags for m3u8, cookies, live and fallback. DownloadService builds it from the headers extra's
 * JSON and hands it to VideoDownloader. The getters for headers and user agent replace a missing
 * value with a default and store it, so later reads and toString see that default.
 */
package com.weldavan.m3u8downloader.api.datatypes;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Map;

public class VideoHeaders {
	@SerializedName("headers")
	private Map<String, String> headers;
	@SerializedName("m3u8")
	private boolean m3u8;
	@SerializedName("cookies")
	private boolean cookies;
	@SerializedName("useragent")
	private String userAgent;
	@SerializedName("site")
	private String site;
	@SerializedName("live")
	private boolean live;
	@SerializedName("fallback")
	private boolean fallback;

	/**
	 * Stores an empty map when headers is null. That map is immutable, so a caller that puts into
	 * the result gets an UnsupportedOperationException; a map given to setHeaders is stored and
	 * returned as the same reference.
	 */
	public Map<String, String> getHeaders() {
		if (this.headers == null) {
			this.headers = Collections.emptyMap();
		}
		return this.headers;
	}

	public String getSite() {
		return this.site;
	}

	/**
	 * A missing user agent is filled with a fixed mobile browser string and kept in the field, so
	 * every later call returns the same value.
	 */
	public String getUserAgent() {
		if (this.userAgent == null) {
			this.userAgent = "Mozilla/5.0 (Linux; Android 13; SM-S911U) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.0.0 Mobile Safari/537.36";
		}
		return this.userAgent;
	}

	public boolean isCookies() {
		return this.cookies;
	}

	public boolean isFallback() {
		return this.fallback;
	}

	public boolean isLive() {
		return this.live;
	}

	public boolean isM3u8() {
		return this.m3u8;
	}

	public void setCookies(boolean value) {
		this.cookies = value;
	}

	public void setFallback(boolean fallback) {
		this.fallback = fallback;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setLive(boolean live) {
		this.live = live;
	}

	public void setM3u8(boolean m3u8) {
		this.m3u8 = m3u8;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * Reads the fields directly, so headers and userAgent print as null until getHeaders or
	 * getUserAgent has filled them in.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("VideoHeaders{headers=");
		sb.append(this.headers);
		sb.append(", m3u8=");
		sb.append(this.m3u8);
		sb.append(", cookies=");
		sb.append(this.cookies);
		sb.append(", userAgent='");
		sb.append(this.userAgent);
		sb.append('\'');
		sb.append(", site='");
		sb.append(this.site);
		sb.append('\'');
		sb.append(", live=");
		sb.append(this.live);
		sb.append(", fallback=");
		sb.append(this.fallback);
		sb.append('}');
		return sb.toString();
	}
}
