/*
 * Acts on a ResponseBean as soon as it is constructed: status 200 leads to a ResultCode lookup in
 * the bean's map, where 1 calls the success listener, 2 shows a no-data toast and 0 takes no
 * action; status -1000 shows a network-error toast. Toasts appear only when isShowToast is true.
 */
package com.jalbeza.tgjhealth.interf;

import android.content.Context;
import android.widget.Toast;

import com.jalbeza.tgjhealth.R;
import com.jalbeza.tgjhealth.bean.ResponseBean;

import java.util.HashMap;

public class ExecuteResponse {

	private boolean isShowToast;

	private Context context;

	public ExecuteResponse(Context context, ResponseBean responseBean,
			int type, boolean isShowToast,
			final OnResponseSuccessListener onResponseSuccessListener) {

		this.context = context;
		this.isShowToast = isShowToast;
		HashMap<String, String> resultMap = null;
		if (responseBean.getStatus() == 200) {
			resultMap = (HashMap<String, String>) responseBean.getObject();
			// Assumes the object is a String map holding ResultCode; without that key, equals is
			// called on null and throws NullPointerException.
			if (resultMap.get("ResultCode").equals("1")) {
				onResponseSuccessListener.onResponseSuccessListener(responseBean);
			} else if (resultMap.get("ResultCode").equals("2")) {
				responseEmpty();
			} else if (resultMap.get("ResultCode").equals("0")) {

			}
		} else if (responseBean.getStatus() == -1000) {
			responseNetError();
		}
	}

	private void responseEmpty() {
		if (isShowToast) {
			Toast.makeText(context, "无数据", 0).show();
		}
	}

	private void responseNetError() {
		if (isShowToast) {
			Toast.makeText(context, R.string.loading_net_err, 0).show();
		}
	}

	public interface OnResponseSuccessListener {
		public void onResponseSuccessListener(ResponseBean responseBean);
	}
}
