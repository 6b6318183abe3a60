/*
 * Mutable pair of an integer code and a message. They start as 0 and the empty string, so
 * getMessage does not return null unless null is set.
 */
package com.jallenor.entmail.and;

public class StatusResult  {
	private int code;
	private String message;

	public StatusResult() {
		code = 0;
		message = "";
	}				
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
