// Stand-in for the Baidu OAuth SDK's BaiduException: an error answer of the open API (never raised here).
package com.baidu.api;

public class BaiduException extends Exception {
}
