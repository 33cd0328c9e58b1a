package fendenix.laradioplus.data;

/**
 * One song of a stream's playlist; time is the hour it was played, as text ("HH:mm").
 */
public class Song
{
	private long	id;
	private String	title;
	private String	artist;
	private String	time;
	private String	duration;
	private String	category;
	private String	coverUrl = "";

	public void setId ( long id )
	{
		this.id = id;
	}

	public String getTitle ( )
	{
		return title;
	}

	public void setTitle ( String title )
	{
		this.title = title;
	}

	public String getArtist ( )
	{
		return artist;
	}

	public void setArtist ( String artist )
	{
		this.artist = artist;
	}

	public String getTime ( )
	{
		return time;
	}

	public void setTime ( String time )
	{
		this.time = time;
	}

	public void setDuration ( String duration )
	{
		this.duration = duration;
	}

	public void setCategory ( String category )
	{
		this.category = category;
	}

	/** The cover's URL; empty when the song has none (the default jacket is shown). */
	public String getCoverUrl ( )
	{
		return coverUrl;
	}

	public void setCoverUrl ( String coverUrl )
	{
		this.coverUrl = coverUrl;
	}
}//Song
