package com.milerix.manager.conf.bean;

public class APComponentNoteConf
{
	private Integer	isActive = 0;
	private Integer	firstTime = 1;
	private Integer	frequency = 1;
	private String	urlNote = null;
	private String	urlNoteiOS7 = null;
	private String	txtNote = null;
	private String	txtBtnNoter = null;
	private String	txtBtnNoterJamais = null;
	private String	txtBtnNoterPlusTard = null;
	/**
	 * @return the isActive
	 */
	public Integer getIsActive()
	{
		return this.isActive;
	}
	/**
	 * @param isActive
	 *            the isActive to set
	 */
	public void setIsActive(Integer isActive)
	{
		this.isActive = isActive;
	}
	/**
	 * @return the firstTime
	 */
	public Integer getFirstTime()
	{
		return this.firstTime;
	}
	/**
	 * @param firstTime
	 *            the firstTime to set
	 */
	public void setFirstTime(Integer firstTime)
	{
		this.firstTime = firstTime;
	}
	/**
	 * @return the frequency
	 */
	public Integer getFrequency()
	{
		return this.frequency;
	}
	/**
	 * @param frequency
	 *            the frequency to set
	 */
	public void setFrequency(Integer frequency)
	{
		this.frequency = frequency;
	}
	/**
	 * @return the urlNote
	 */
	public String getUrlNote()
	{
		return this.urlNote;
	}
	/**
	 * @param urlNote
	 *            the urlNote to set
	 */
	public void setUrlNote(String urlNote)
	{
		this.urlNote = urlNote;
	}
	/**
	 * @return the urlNoteiOS7
	 */
	public String getUrlNoteiOS7()
	{
		return this.urlNoteiOS7;
	}
	/**
	 * @param urlNoteiOS7
	 *            the urlNoteiOS7 to set
	 */
	public void setUrlNoteiOS7(String urlNoteiOS7)
	{
		this.urlNoteiOS7 = urlNoteiOS7;
	}
	/**
	 * @return the txtNote
	 */
	public String getTxtNote()
	{
		return this.txtNote;
	}
	/**
	 * @param txtNote
	 *            the txtNote to set
	 */
	public void setTxtNote(String txtNote)
	{
		this.txtNote = txtNote;
	}
	/**
	 * @return the txtBtnNoter
	 */
	public String getTxtBtnNoter()
	{
		return this.txtBtnNoter;
	}
	/**
	 * @param txtBtnNoter
	 *            the txtBtnNoter to set
	 */
	public void setTxtBtnNoter(String txtBtnNoter)
	{
		this.txtBtnNoter = txtBtnNoter;
	}
	/**
	 * @return the txtBtnNoterJamais
	 */
	public String getTxtBtnNoterJamais()
	{
		return this.txtBtnNoterJamais;
	}
	/**
	 * @param txtBtnNoterJamais
	 *            the txtBtnNoterJamais to set
	 */
	public void setTxtBtnNoterJamais(String txtBtnNoterJamais)
	{
		this.txtBtnNoterJamais = txtBtnNoterJamais;
	}
	/**
	 * @return the txtBtnNoterPlusTard
	 */
	public String getTxtBtnNoterPlusTard()
	{
		return this.txtBtnNoterPlusTard;
	}
	/**
	 * @param txtBtnNoterPlusTard
	 *            the txtBtnNoterPlusTard to set
	 */
	public void setTxtBtnNoterPlusTard(String txtBtnNoterPlusTard)
	{
		this.txtBtnNoterPlusTard = txtBtnNoterPlusTard;
	}

}
