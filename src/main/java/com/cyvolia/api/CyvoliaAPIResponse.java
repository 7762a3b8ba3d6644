/*
 * Result envelope for CyvoliaAPI calls. succeed starts true, so methods only clear it on failure,
 * and notice starts empty.
 */
package com.cyvolia.api;

import java.util.ArrayList;
import java.util.List;

public class CyvoliaAPIResponse {
	
	public boolean succeed;
	public Object data;
	public CyvoliaError error;
	public List<CyvoliaNotice> notice;
	
	public CyvoliaAPIResponse() {
		this.succeed = true;
		this.notice = new ArrayList<CyvoliaNotice>();
	}
}
