package fendenix.laradioplus.data;

/**
 * A transmitter of the radio: its position as "latitude;longitude", its frequency and its area.
 */
public class Frequence
{
	private String	gps;
	private String	frequence;
	private String	departement;

	public String getGps ( )
	{
		return gps;
	}

	public void setGps ( String gps )
	{
		this.gps = gps;
	}

	public String getFrequence ( )
	{
		return frequence;
	}

	public void setFrequence ( String frequence )
	{
		this.frequence = frequence;
	}

	public String getDepartement ( )
	{
		return departement;
	}

	public void setDepartement ( String departement )
	{
		this.departement = departement;
	}
}//Frequence
