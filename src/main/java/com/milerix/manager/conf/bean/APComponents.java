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
	"Ad",
	"Poll",
	"Location",
	"Push",
	"Device",
	"Crash",
	"Note",
	"Stat",
	"Tuto",
	"Dialog",
	"NetworkQuality",
	"Online"
	})
public class APComponents
{
	@JsonIgnore
	private Map<String, Object>	additionalProperties	= new HashMap<String, Object>();
	@JsonProperty("Ad")
	private APComponent			Ad						= new APComponent();
	@JsonProperty("Poll")
	private APComponent			Poll					= new APComponent();
	@JsonProperty("Location")
	private APComponent			Location				= new APComponent();
	@JsonProperty("Push")
	private APComponent			Push					= new APComponent();
	@JsonProperty("Device")
	private APComponent			Device					= new APComponent();
	@JsonProperty("Crash")
	private APComponent			Crash					= new APComponent();
	@JsonProperty("Note")
	private APComponentNote		Note					= new APComponentNote();
	@JsonProperty("Stat")
	private APComponent			Stat					= new APComponent();
	@JsonProperty("Tuto")
	private APComponent			Tuto					= new APComponent();
	@JsonProperty("Dialog")
	private APComponent			Dialog					= new APComponent();
	@JsonProperty("NetworkQuality")
	private APComponent			NetworkQuality			= new APComponent();
	@JsonProperty("Online")
	private APComponent			Online					= new APComponent();

	/**
	 * @return the ad
	 */
	public APComponent getAd()
	{
		return this.Ad;
	}

	/**
	 * @param ad
	 *            the ad to set
	 */
	public void setAd(APComponent ad)
	{
		this.Ad = ad;
	}

	/**
	 * @return the poll
	 */
	public APComponent getPoll()
	{
		return this.Poll;
	}

	/**
	 * @param poll
	 *            the poll to set
	 */
	public void setPoll(APComponent poll)
	{
		this.Poll = poll;
	}

	/**
	 * @return the location
	 */
	public APComponent getLocation()
	{
		return this.Location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(APComponent location)
	{
		this.Location = location;
	}

	/**
	 * @return the push
	 */
	public APComponent getPush()
	{
		return this.Push;
	}

	/**
	 * @param push
	 *            the push to set
	 */
	public void setPush(APComponent push)
	{
		this.Push = push;
	}

	/**
	 * @return the device
	 */
	public APComponent getDevice()
	{
		return this.Device;
	}

	/**
	 * @param device
	 *            the device to set
	 */
	public void setDevice(APComponent device)
	{
		this.Device = device;
	}

	/**
	 * @return the crash
	 */
	public APComponent getCrash()
	{
		return this.Crash;
	}

	/**
	 * @param crash
	 *            the crash to set
	 */
	public void setCrash(APComponent crash)
	{
		this.Crash = crash;
	}

	/**
	 * @return the note
	 */
	public APComponentNote getNote()
	{
		return this.Note;
	}

	/**
	 * @param note
	 *            the note to set
	 */
	public void setNote(APComponentNote note)
	{
		this.Note = note;
	}

	/**
	 * @return the stat
	 */
	public APComponent getStat()
	{
		return this.Stat;
	}

	/**
	 * @param stat
	 *            the stat to set
	 */
	public void setStat(APComponent stat)
	{
		this.Stat = stat;
	}

	/**
	 * @return the tuto
	 */
	public APComponent getTuto()
	{
		return this.Tuto;
	}

	/**
	 * @param tuto
	 *            the tuto to set
	 */
	public void setTuto(APComponent tuto)
	{
		this.Tuto = tuto;
	}

	/**
	 * @return the dialog
	 */
	public APComponent getDialog()
	{
		return this.Dialog;
	}

	/**
	 * @param dialog
	 *            the dialog to set
	 */
	public void setDialog(APComponent dialog)
	{
		this.Dialog = dialog;
	}

	/**
	 * @return the networkQuality
	 */
	public APComponent getNetworkQuality()
	{
		return this.NetworkQuality;
	}

	/**
	 * @param networkQuality
	 *            the networkQuality to set
	 */
	public void setNetworkQuality(APComponent networkQuality)
	{
		this.NetworkQuality = networkQuality;
	}

	/**
	 * @return the online
	 */
	public APComponent getOnline()
	{
		return this.Online;
	}

	/**
	 * @param online
	 *            the online to set
	 */
	public void setOnline(APComponent online)
	{
		this.Online = online;
	}

	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties()
	{
		return this.additionalProperties;
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value)
	{
		this.additionalProperties.put(name, value);
	}

}
