/*
 * Mutable bean that collects identifying values: a time, a list of signatures, the package name,
 * several device ids and a version. Signatures are added one at a time through addSignature.
 * Because setSignatures can store null, both addSignature and getSignatures first rebuild an empty
 * list.
 */
package com.weldavan.m3u8downloader.api.datatypes;

import java.util.ArrayList;
import java.util.List;

public class WeldaVanHeader {
	private long time;
	/**
	 * Starts as an empty list, but setSignatures may replace it with null, which is why both
	 * accessors check before use.
	 */
	private List<String> signatures = new ArrayList<>();
	private String packageName;
	private String androidId;
	private int version;
	private String gsfId;
	private String deviceId;

	public void addSignature(String signature) {
		if (signatures == null) signatures = new ArrayList<>();
		signatures.add(signature);
	}
	
	public String getAndroidId() {
		return androidId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getGsfId() {
		return gsfId;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * Returns the stored list itself, so adding to the result changes this object's signatures.
	 */
	public List<String> getSignatures() {
		if (signatures == null) {
			signatures = new ArrayList<>();
		}
		return signatures;
	}

	public long getTime() {
		return time;
	}

	public int getVersion() {
		return version;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setGsfId(String gsfId) {
		this.gsfId = gsfId;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Keeps the caller's list reference; later changes to that list show up here, and null is
	 * allowed.
	 */
	public void setSignatures(List<String> signatures) {
		this.signatures = signatures;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setVersion(int version) {
		this.version = version;
	}


	/**
	 * Prints gsfId under the label fingerPrint and puts version in quotes even though it is an
	 * int.
	 */
	@Override
	public String toString() {
		return "WeldaVanHeader{" +
				"time=" + time +
				", signatures=" + signatures +
				", packageName='" + packageName + '\'' +
				", androidId='" + androidId + '\'' +
				", version='" + version + '\'' +
				", fingerPrint='" + gsfId + '\'' +
				", deviceId='" + deviceId + '\'' +
				'}';
	}
}
