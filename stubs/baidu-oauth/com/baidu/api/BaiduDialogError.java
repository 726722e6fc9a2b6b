// Stand-in for the Baidu OAuth SDK's BaiduDialogError: a failure of the sign-in page (never raised here).
package com.baidu.api;

public class BaiduDialogError extends Exception {
}
