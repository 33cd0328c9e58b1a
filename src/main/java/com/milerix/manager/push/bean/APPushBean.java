/*
 * Holds one push as read from JSON. Fields the class does not know are ignored on reading, and
 * fields left null are dropped on writing.
 */
package com.milerix.manager.push.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;

/**
 * A push: its id, message, link, the "aps" part with the alert, and the app's own data
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class APPushBean
{
	/**
	 * A primitive, so it stays 0 when the JSON has no id.
	 */
	private int						idPush;
	private String					message;
	private String					url;
	private APPushApsBean			aps;
	/**
	 * Free key and value pairs for the app itself; null when the push carries none.
	 */
	private HashMap<String, String>	datas;

	public int getIdPush()
	{
		return this.idPush;
	}

	public void setIdPush(int idPush)
	{
		this.idPush = idPush;
	}

	public String getMessage()
	{
		return this.message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getUrl()
	{
		return this.url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public APPushApsBean getAps()
	{
		return this.aps;
	}

	public void setAps(APPushApsBean aps)
	{
		this.aps = aps;
	}

	public HashMap<String, String> getDatas()
	{
		return this.datas;
	}

	public void setDatas(HashMap<String, String> datas)
	{
		this.datas = datas;
	}
}
