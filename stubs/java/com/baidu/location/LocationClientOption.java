// Stand-in for the Baidu location SDK: what a LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {
	String coorType = "gcj02";
	int scanSpan;
	/**
	 * needDeviceDirect, openGps and locationMode are only stored; in the real SDK openGps lets GPS
	 * be used.
	 */
	boolean isNeedAddress, needDeviceDirect, isNeedLocationDescribe, isNeedLocationPoiList, openGps;
	LocationMode locationMode;

	public enum LocationMode {
		Hight_Accuracy
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Interval between fixes in ms; 0 (the default) gives a single fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
		this.isNeedLocationDescribe = isNeedLocationDescribe;
	}

	public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
		this.isNeedLocationPoiList = isNeedLocationPoiList;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}
}
