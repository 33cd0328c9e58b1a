/*
 * Holds the online configuration as a Jackson-mapped bean and stores it as one JSON string in
 * preferences. save writes this object under PREFS_CONFIGURATION, and the static load parses that
 * key back into a new instance. Null fields are left out of the JSON because of NON_NULL.
 */
package com.milerix.manager.conf.bean;

import com.milerix.util.APLog;
import com.milerix.util.APPrefUtils;
import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"NAME_APP",
	"APP_KEY",
	"FLURRY_KEY",
	"COMPONENTS",
	"DEBUG",
	"TIMEOUT"
	
	})
public class APOnlineConfiguration
{
	private static final String	TAG						= "APOnlineConfiguration";
	@JsonIgnore
	private Map<String, Object>	additionalProperties	= new HashMap<String, Object>();
	// The JSON key is FLURRY_KEY_ANDROID, declared on the field and on both accessors.
	@JsonProperty("FLURRY_KEY_ANDROID")
	private String				flurryKey;
	@JsonProperty("COMPONENTS")
	private APComponents		components;
	@JsonProperty("DEBUG")
	private APDebug				debug;
	// Kept as the string found in the JSON; nothing here converts it to a number.
	@JsonProperty("TIMEOUT")
	private String				timeout;

	/**
	 * Parameters are ignored and no components are created.
	 */
	public APOnlineConfiguration(String googleProjectId, Class pushActivityClass, int pushIconRes)
	{
	}

	// Jackson uses this constructor when loading, so components starts as an empty APComponents
	// and stays so if the JSON has no COMPONENTS key.
	public APOnlineConfiguration()
	{
		this.components = new APComponents();
	}

	@JsonProperty("FLURRY_KEY_ANDROID")
	public String getFlurryKey()
	{
		return this.flurryKey;
	}

	@JsonProperty("FLURRY_KEY_ANDROID")
	public void setFlurryKey(String flurryKey)
	{
		this.flurryKey = flurryKey;
	}

	@JsonProperty("COMPONENTS")
	public APComponents getComponents()
	{
		return this.components;
	}

	@JsonProperty("COMPONENTS")
	public void setComponents(APComponents components)
	{
		this.components = components;
	}

	@JsonProperty("DEBUG")
	public APDebug getDebug()
	{
		return this.debug;
	}

	@JsonProperty("DEBUG")
	public void setDebug(APDebug debug)
	{
		this.debug = debug;
	}

	@JsonProperty("TIMEOUT")
	public String getTimeout()
	{
		return this.timeout;
	}

	@JsonProperty("TIMEOUT")
	public void setTimeout(String timeout)
	{
		this.timeout = timeout;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties()
	{
		return this.additionalProperties;
	}

	// Receives every JSON key with no mapped property, so a load then save keeps keys this class
	// does not model; a repeated name overwrites the earlier value.
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value)
	{
		this.additionalProperties.put(name, value);
	}

	/**
	 * @return the stored configuration, or null if it cannot be read
	 */
	public static APOnlineConfiguration load()
	{
		APOnlineConfiguration conf = null;

		try
		{
			ObjectMapper mapper = new ObjectMapper();
			// Any exception, from a malformed value to a type mismatch, is caught and logged,
			// leaving conf null.
			conf = mapper.readValue(APPrefUtils.readString("PREFS_CONFIGURATION", ""), APOnlineConfiguration.class);
		}
		catch (Exception e)
		{
			APLog.printError(TAG, e);
		}

		return conf;
	}

	public void save()
	{
		try
		{
			ObjectMapper mapper = new ObjectMapper();
			String configurationString = mapper.writeValueAsString(this);
			// Uses the same key that load reads; if serialisation fails, the stored string stays
			// as it was.
			APPrefUtils.writeString("PREFS_CONFIGURATION", configurationString);
		}
		catch (JsonProcessingException e1)
		{
			APLog.printError(TAG, e1);
		}
	}

}
