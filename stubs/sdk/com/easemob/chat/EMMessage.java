// Stand-in for the EaseMob chat SDK (a sign-in/chat service that can't be had here): a chat
// message. The stand-in receives no messages, so none is ever made.
package com.easemob.chat;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VOICE, VIDEO, LOCATION, FILE
	}

	private Type type;
	private String from;
	private String text;

	public EMMessage(Type type, String from, String text) {
		this.type = type;
		this.from = from;
		this.text = text;
	}

	public Type getType() {
		return type;
	}

	public String getFrom() {
		return from;
	}

	public String getText() {
		return text;
	}
}
