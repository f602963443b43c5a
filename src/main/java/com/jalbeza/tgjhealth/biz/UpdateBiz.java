/*
 * Asks SystemBiz for the GetOtherInfo service, passing null instead of a map.
 */
package com.jalbeza.tgjhealth.biz;

import com.jalbeza.tgjhealth.bean.ResponseBean;

//更新升级时用
public class UpdateBiz {
	public ResponseBean GetOtherInfo() {
		return new SystemBiz().obtainData(null, "GetOtherInfo");
	}
}
