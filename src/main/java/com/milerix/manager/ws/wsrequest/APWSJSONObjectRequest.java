/*
 * Request whose response type is org.json JSONObject, which the base constructor reads
 * reflectively from the type argument.
 */
package com.milerix.manager.ws.wsrequest;

import com.milerix.manager.ws.APWSManager;

import org.json.JSONObject;

public class APWSJSONObjectRequest extends APWSRequest<JSONObject>
{
	public APWSJSONObjectRequest(APWSManager.HttpMethod method, String action) {
		super(method, action);
	}

}
