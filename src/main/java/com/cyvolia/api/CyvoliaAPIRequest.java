/*
 * Describes one API call as application, module and action names plus name-value parameters.
 * Parameters keep the order they were added in, and adding a name twice keeps both pairs.
 */
package com.cyvolia.api;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CyvoliaAPIRequest {
	public String application;
	public String module;
	public String action;
	public List<NameValuePair> parameters;

	public CyvoliaAPIRequest(String application, String module, String action) {
		this.action = action;
		this.module = module;
		this.application = application;
		parameters = new ArrayList<NameValuePair>();
	}
	
	public void AddParameter(NameValuePair parameter) {
		this.parameters.add(parameter);
	}
	
	public void AddParameter(String name, String value) {
		final BasicNameValuePair pair = new BasicNameValuePair(name, value);
		this.parameters.add(pair);
	}	
}
