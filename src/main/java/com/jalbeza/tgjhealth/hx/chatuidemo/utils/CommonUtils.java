/*
 * Turns a chat message into one line of preview text: the message's own text for text messages,
 * and otherwise a fixed bracketed label chosen by type.
 */
package com.jalbeza.tgjhealth.hx.chatuidemo.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

/**
 * 聊天消息的摘要文字
 */
public class CommonUtils {

	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			return message.getText();
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case LOCATION:
			return "[位置]";
		// Any type not listed above gets the file label.
		default:
			return "[文件]";
		}
	}
}
