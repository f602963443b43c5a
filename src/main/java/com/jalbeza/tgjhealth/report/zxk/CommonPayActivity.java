/*
 * Turns payment results posted as Message codes into screens. The static handler reads msg.what
 * and uses the Context saved by the latest constructor call: 0 moves on to the appointment success
 * screen, while -1 and -2 both show the same one-button "支付失败" dialog. Any other code does
 * nothing.
 */
package com.jalbeza.tgjhealth.report.zxk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.jalbeza.tgjhealth.utils.IntentUtil;

public class CommonPayActivity {

	/**
	 * Shared by all instances and read by handler. Each constructor call overwrites it, so
	 * messages act on the most recently supplied context.
	 */
	static Context context;

	public CommonPayActivity(Context context) {
		CommonPayActivity.context = context;
	}
	public static Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				IntentUtil.gotoActivityAndFinish(context, AppointmentDoctorSuccessActivity.class);
				break;
			case -1:
				AlertDialog alertDialog2 = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("支付失败").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						}).create();
				alertDialog2.show();
				break;
			case -2:
				AlertDialog alertDialog3 = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("支付失败").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				alertDialog3.show();
				break;
			}
			
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});
	}
