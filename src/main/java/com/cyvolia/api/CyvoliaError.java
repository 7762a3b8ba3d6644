/*
 * Error message with an optional code; the one-argument constructor leaves code null.
 */
package com.cyvolia.api;

public class CyvoliaError {
	public String code;
	public String message;
	
	public CyvoliaError(String message) {
		this.message = message;
	}

	public CyvoliaError(String message, String code) {
		this.message = message;
		this.code = code;
	}
	
}
