// Stand-in for the Umeng Social SDK's RequestType: the kind of service asked of UMServiceFactory.
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
