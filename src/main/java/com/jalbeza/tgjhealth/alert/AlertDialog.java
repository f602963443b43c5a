package com.jalbeza.tgjhealth.alert;

import com.jalbeza.tgjhealth.AlertFullScreenActivity;

/**
 * 未锁屏时的提醒界面：与全屏提醒相同的内容和按钮，以对话框样式显示
 */
public class AlertDialog extends AlertFullScreenActivity {
}
