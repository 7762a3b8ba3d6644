package com.apiconnector;

import com.cyvolia.api.CyvoliaAPIRequest;

/**
 * A CyvoliaAPIRequest with the number of seconds its successful answer may be served from the
 * connector's cache.
 */
public class ApiHttpRequest extends CyvoliaAPIRequest {
	public Long lifetime;

	public ApiHttpRequest(String application, String module, String action, Long lifetime) {
		super(application, module, action);
		this.lifetime = lifetime;
	}

	public void AddParameter(String name, int value) {
		AddParameter(name, String.valueOf(value));
	}
}
