/*
 * Generic request that takes the response class explicitly, because the base constructor cannot
 * resolve the type variable T reflectively.
 */
package com.milerix.manager.ws.wsrequest;

import com.milerix.manager.ws.APWSManager;

public class APWSObjectRequest<T> extends APWSRequest<T>
{	

	public APWSObjectRequest(APWSManager.HttpMethod method, String action, Class<T> clazz) {
		super(method, action);
		setResponseObjectClass(clazz);
	}

	
}
