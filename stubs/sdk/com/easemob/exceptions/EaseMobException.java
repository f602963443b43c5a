// Stand-in for the EaseMob chat SDK (a sign-in/chat service that can't be had here): its checked error.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
