/*
 * Checked exception whose only content is the message passed in.
 */
package com.ats.logistics;

public class UserFriendlyException extends Exception {

	public UserFriendlyException(String s) {
		super(s);
	}
}
