// Stand-in for the Baidu OAuth SDK's BaiduDialog: only holds the sign-in listener; no page is shown.
package com.baidu.api;

import android.os.Bundle;

public class BaiduDialog {

	public interface BaiduDialogListener {

		/** values holds the sign-in result, among it "access_token". */
		void onComplete(Bundle values);

		void onBaiduException(BaiduException e);

		void onError(BaiduDialogError e);

		void onCancel();
	}
}
