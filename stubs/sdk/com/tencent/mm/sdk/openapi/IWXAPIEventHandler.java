// Stand-in for the WeChat SDK (com.tencent.mm.sdk), a billing service no registry serves: receives the client's answer.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onResp(BaseResp resp);
}
