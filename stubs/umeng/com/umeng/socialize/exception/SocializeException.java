// Stand-in for the Umeng Social SDK's SocializeException: a failed sign-in or share (never raised here).
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
