// Stand-in for the WeChat SDK (com.tencent.mm.sdk), a billing service no registry serves: the WeChat client's answer.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/** 0 paid, -1 error, -2 cancelled by the user */
	public int errCode;
}
