package com.milerix.manager.conf.bean;

public class APDebug
{
	private Boolean	console;
	private Boolean	screen;

	/**
	 * @return the console
	 */
	public Boolean getConsole()
	{
		return this.console;
	}

	/**
	 * @param console
	 *            the console to set
	 */
	public void setConsole(Boolean console)
	{
		this.console = console;
	}

	/**
	 * @return the screen
	 */
	public Boolean getScreen()
	{
		return this.screen;
	}

	/**
	 * @param screen
	 *            the screen to set
	 */
	public void setScreen(Boolean screen)
	{
		this.screen = screen;
	}

}
