/*
 * Note component that starts inactive with a new APComponentNoteConf and whose getDelay override
 * returns a fixed 2.
 */
package com.milerix.manager.conf.bean;

public class APComponentNote extends APComponent
{
	private APComponentNoteConf	conf;

	public APComponentNote()
	{
		this.setActive(false);
		this.conf = new APComponentNoteConf();
	}

	/* (non-Javadoc)
	 * @see com.milerix.manager.conf.bean.APComponent#getDelay()
	 */
	@Override
    public Integer getDelay()
	{
		return 2;
	}
	
	public void setConf(APComponentNoteConf conf)
	{
		this.conf = conf;
	}

	public APComponentNoteConf getConf()
	{
		return this.conf;
	}

}
