package com.milerix.manager.push.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * The "aps" part of a push: the text shown
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class APPushApsBean
{
	private String	alert;

	public String getAlert()
	{
		return this.alert;
	}

	public void setAlert(String alert)
	{
		this.alert = alert;
	}
}
