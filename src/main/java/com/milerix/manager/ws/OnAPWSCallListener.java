package com.milerix.manager.ws;

import com.milerix.manager.ws.bean.APWSCache;
import com.milerix.manager.ws.wsrequest.APWSRequest;

public abstract class OnAPWSCallListener<T> {
	/**
	 * onResponse callback, called on success with the parsed response object
	 * @param apWSRequest Call instance
	 * @param responseObject Response Object
	 */
	public abstract void onResponse(APWSRequest apWSRequest, T responseObject);
	
	/**
	 * onError callback, called if failure
	 * @param apWSRequest Call instance
	 * @param httpCode Http Code response
	 * @param responseContent Response content
	 */
	public void onError(APWSRequest apWSRequest, int httpCode, String responseContent) {};
	
	/**
	 * onNoConnection callback, called when no network connection is available
	 * @param apWSRequest Call instance
	 */
	public void onNoConnection(APWSRequest apWSRequest) {};
	
	/**
	 * doBefore, called before the request is sent
	 * @param apWSRequest Call instance
	 */
	public void doBefore(APWSRequest apWSRequest) {};
	
	/**
	 * doAfter, called after onError or onResponse, or when the response can't be used
	 * @param apWSRequest Call instance
	 */
	public void doAfter(APWSRequest apWSRequest) {};
	
	/**
	 * onCancel callback, called, after the cancel order
	 */
	public void onCancel() {};
	
	/**
	 * canUseCache callback, called when a cached content exists, "return false" will cancel the request and renew it without cache
	 * @param apWSCache
	 * @return boolean true if you can use the cache
	 */
	public boolean canUseCache(APWSCache apWSCache) { return true; };
}
