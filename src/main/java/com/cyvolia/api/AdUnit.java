/*
 * One ad setting from the server: its name, raw value and on/off flag.
 */
package com.cyvolia.api;

public class AdUnit {
	public String unit_name;	
	public String unit_value;
	public boolean unit_state;

	public AdUnit() {
	}
}
