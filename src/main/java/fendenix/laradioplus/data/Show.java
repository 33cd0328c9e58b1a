/*
 * Holder for one entry of the schedule, set field by field and read back exactly as it was set.
 */
package fendenix.laradioplus.data;

/**
 * A show of the schedule. Times are "HH:mm"; the day flags are "1" when the show is on.
 */
public class Show
{
	private String	title;
	private String	coverUrl;
	/**
	 * Start and end are kept as text as given; nothing here checks the "HH:mm" form or that the
	 * end comes after the start.
	 */
	private String	startTime;
	private String	endTime;
	/**
	 * The day flags are strings, not booleans: a check has to compare them with "1", and null
	 * means the flag was never set.
	 */
	private String	isNotWeekend;
	private String	isSaturday;
	private String	isSunday;

	public String getTitle ( )
	{
		return title;
	}

	public void setTitle ( String title )
	{
		this.title = title;
	}

	public String getCoverUrl ( )
	{
		return coverUrl;
	}

	public void setCoverUrl ( String coverUrl )
	{
		this.coverUrl = coverUrl;
	}

	public String getStartTime ( )
	{
		return startTime;
	}

	public void setStartTime ( String startTime )
	{
		this.startTime = startTime;
	}

	public String getEndTime ( )
	{
		return endTime;
	}

	public void setEndTime ( String endTime )
	{
		this.endTime = endTime;
	}

	public String getIsNotWeekend ( )
	{
		return isNotWeekend;
	}

	public void setIsNotWeekend ( String isNotWeekend )
	{
		this.isNotWeekend = isNotWeekend;
	}

	public String getIsSaturday ( )
	{
		return isSaturday;
	}

	public void setIsSaturday ( String isSaturday )
	{
		this.isSaturday = isSaturday;
	}

	public String getIsSunday ( )
	{
		return isSunday;
	}

	public void setIsSunday ( String isSunday )
	{
		this.isSunday = isSunday;
	}
}//Show
