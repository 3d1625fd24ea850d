/*
 * Checked exception that carries only a message string.
 */
package com.ats.logistics;

public class UnknownLocationException extends Exception {

	public UnknownLocationException(String s) {
		super(s);
	}
}
