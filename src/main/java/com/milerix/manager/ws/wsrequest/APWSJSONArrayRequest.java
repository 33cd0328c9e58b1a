/*
 * Request whose response type is org.json JSONArray, which the base constructor reads reflectively
 * from the type argument.
 */
package com.milerix.manager.ws.wsrequest;

import com.milerix.manager.ws.APWSManager;

import org.json.JSONArray;

public class APWSJSONArrayRequest extends APWSRequest<JSONArray>
{

	public APWSJSONArrayRequest(APWSManager.HttpMethod method, String action) {
		super(method, action);
	}	

}
