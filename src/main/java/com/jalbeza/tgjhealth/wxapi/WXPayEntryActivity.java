/*
 * Receives the WeChat SDK's payment result. onCreate builds the API object and passes the
 * launching intent to handleIntent, which calls back onResp on this activity. onResp forwards the
 * error code and closes the screen.
 */
package com.jalbeza.tgjhealth.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jalbeza.tgjhealth.report.zxk.WXUtilsActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：微信客户端支付后打开本页，结果交给发起支付的页面。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode：0 成功，-1 错误，-2 用户取消
		WXUtilsActivity.sendPayResult(resp.errCode);
		finish();
	}
}
