// Stand-in for the Baidu Location SDK's LocationClientOption: the request settings, which the stand-in client does not need.
package com.baidu.location;

public class LocationClientOption {

	public void setPriority(int priority) {
	}

	public void setCoorType(String coorType) {
	}

	public void setServiceName(String serviceName) {
	}

	public void setAddrType(String addrType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setTimeOut(int timeOut) {
	}

	public void disableCache(boolean disable) {
	}
}
