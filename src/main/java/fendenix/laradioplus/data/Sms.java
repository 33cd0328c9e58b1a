package fendenix.laradioplus.data;

/**
 * An SMS the listener can send to the radio: the number, a title to choose it by, and its text.
 */
public class Sms
{
	private String	number;
	private String	title;
	private String	text;

	public String getNumber ( )
	{
		return number;
	}

	public void setNumber ( String number )
	{
		this.number = number;
	}

	public String getTitle ( )
	{
		return title;
	}

	public void setTitle ( String title )
	{
		this.title = title;
	}

	public String getText ( )
	{
		return text;
	}

	public void setText ( String text )
	{
		this.text = text;
	}
}//Sms
