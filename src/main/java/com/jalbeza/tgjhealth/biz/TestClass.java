/*
 * Runs a checkup-package query on a background thread and hands the ResponseBean back through a
 * Handler, which prints the parsed map when the call succeeded.
 */
package com.jalbeza.tgjhealth.biz;

import android.os.Handler;
import android.os.Message;

import com.jalbeza.tgjhealth.bean.ResponseBean;
import com.jalbeza.tgjhealth.utils.HandlerUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/** 
 * <p>项目名称：tgjhealth<br/> 
 */
public class TestClass {
	
	private static final int TAG_TEST = 2000;
	/**
	 * With no Looper given, the handler binds to the looper of the thread constructing TestClass,
	 * so results are handled there.
	 */
	private TestHandler testHandler = new TestHandler(this);
	
	private void initdata(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ResponseBean bean = new Testbiz().getCheckupPackagesInfo("入职体检");
				HandlerUtil.sendMessage(testHandler, TAG_TEST, bean);
			}
		}).start();
	}
	private static class TestHandler extends Handler{
		/**
		 * A weak reference lets TestClass be collected while messages are pending; such messages
		 * are then dropped.
		 */
		private WeakReference<TestClass> ref;
		public TestHandler(TestClass ref) {
			this.ref = new WeakReference<TestClass>(ref);
		}
		
		@Override
		public void handleMessage(Message msg) {
			TestClass f = ref.get();
			if (f == null) {
				return;
			}
			switch (msg.what) {
			case TAG_TEST:
				f.executeGetCheckupPackagesInfo((ResponseBean)msg.obj);
				break;
				
			default:
				break;
			}
		}
	}

	public void executeGetCheckupPackagesInfo(ResponseBean bean){
		if(bean.getStatus() == 200){
			HashMap<String, String> map = (HashMap<String, String>)bean.getObject();
			// The map is printed only for HTTP 200 with ResultCode "1", compared ignoring case.
			if(map.get("ResultCode").equalsIgnoreCase("1")){
				System.out.println("====="+map.toString());
			}
		}
	}

}
