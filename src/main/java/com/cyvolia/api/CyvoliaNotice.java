/*
 * A message-only notice, collected in the notice list of CyvoliaAPIResponse.
 */
package com.cyvolia.api;

public class CyvoliaNotice {
	public String message;
	
	public CyvoliaNotice(String message) {
		this.message = message;
	}
}
