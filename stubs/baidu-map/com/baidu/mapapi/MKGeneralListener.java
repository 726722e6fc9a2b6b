// Stand-in for the Baidu Map SDK's MKGeneralListener: the engine's network and key-check reports.
package com.baidu.mapapi;

public interface MKGeneralListener {

	void onGetNetworkState(int iError);

	/** iError 0 means the key was accepted. */
	void onGetPermissionState(int iError);
}
