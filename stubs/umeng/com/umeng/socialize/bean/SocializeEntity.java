// Stand-in for the Umeng Social SDK's SocializeEntity: the shared item passed to listeners (always null here).
package com.umeng.socialize.bean;

public class SocializeEntity {
}
