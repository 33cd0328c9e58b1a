package com.milerix.manager.conf.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A module of the online configuration: is it active, and its delay in seconds after the start
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class APComponent
{
	@JsonProperty("active")
	private Boolean	active	= false;
	@JsonProperty("delay")
	private Integer	delay	= 0;

	/**
	 * @return the active
	 */
	public Boolean getActive()
	{
		return this.active;
	}

	/**
	 * @param active
	 *            the active to set
	 */
	public void setActive(Boolean active)
	{
		this.active = active;
	}

	/**
	 * @return the delay, in seconds
	 */
	public Integer getDelay()
	{
		return this.delay;
	}

	/**
	 * @param delay
	 *            the delay to set, in seconds
	 */
	public void setDelay(Integer delay)
	{
		this.delay = delay;
	}

}
