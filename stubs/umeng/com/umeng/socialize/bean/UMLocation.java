// Stand-in for the Umeng Social SDK's UMLocation: a place attached to a share (the app attaches none).
package com.umeng.socialize.bean;

public class UMLocation {
}
