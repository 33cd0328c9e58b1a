/*
 * Request typed to String, with the response class set explicitly to String.class after the base
 * constructor runs.
 */
package com.milerix.manager.ws.wsrequest;

import com.milerix.manager.ws.APWSManager;

public class APWSStringRequest extends APWSRequest<String>
{	
	public APWSStringRequest(APWSManager.HttpMethod method, String action)
	{
		super(method, action);
		setResponseObjectClass(String.class);
	}

}
