/*
 * Wraps an APOnlineConfiguration under the single JSON key conf for Jackson; unknown top-level
 * keys are kept in additionalProperties and written back out.
 */
package com.milerix.manager.conf.bean;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"conf"
	})
public class APSDKConfiguration
{
	@JsonIgnore
	private Map<String, Object>		additionalProperties	= new HashMap<String, Object>();
	// Starts with a default APOnlineConfiguration, so getConf is non-null unless setConf or a JSON
	// null replaces it.
	@JsonProperty("conf")
	private APOnlineConfiguration	conf					= new APOnlineConfiguration();

	/**
	 * @return the conf
	 */
	@JsonProperty("conf")
	public APOnlineConfiguration getConf()
	{
		return this.conf;
	}

	/**
	 * @param conf
	 *            the conf to set
	 */
	@JsonProperty("conf")
	public void setConf(APOnlineConfiguration conf)
	{
		this.conf = conf;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties()
	{
		return this.additionalProperties;
	}

	// A repeated key overwrites the earlier value in the map.
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value)
	{
		this.additionalProperties.put(name, value);
	}

}
