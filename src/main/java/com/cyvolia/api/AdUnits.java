/*
 * Looks up ad settings by name in a list of AdUnit, returning the first match or a default
 * supplied by the caller.
 */
package com.cyvolia.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdUnits {
	public List<AdUnit> units;	
	
	public AdUnits() {
		this.units = new ArrayList<AdUnit>();
	}

	public AdUnits(List<AdUnit> adunits) {
		this.units = adunits;
	}
	
	
	/**
	 * The first unit whose name matches wins. With units loaded but no match, defaultState comes
	 * back: GetUnitState("x", true) gives true.
	 */
	public boolean GetUnitState( String unitName, boolean defaultState) {
		boolean unit_state = defaultState;
		
		if (this.units != null && this.units.size() > 0) {
			for (AdUnit item : this.units) {
				if (item.unit_name.equals(unitName)) {
					unit_state = item.unit_state;
					break;
				}
			}
		} else {
			// with no units loaded every unit is off, whatever the default
			unit_state = false;
		}
		
		return unit_state;
	}

	/**
	 * Unlike GetUnitState, a null or empty list returns the given default value.
	 */
	public String GetUnitValue( String unitName, String unitDefaultValue) {
		String unit_val = unitDefaultValue;
		if (this.units != null && this.units.size() > 0) {
			for (AdUnit item : this.units) {
				if (item.unit_name.equals(unitName)) {
					unit_val = item.unit_value;
					break;
				}
			}
		}
		
		return unit_val;
	}

}
