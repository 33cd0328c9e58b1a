/*
 * Starts the stub catalog server once and reads its files with HTTPController and the app's SAX
 * handlers, checking the fields each handler fills. catalog() parses the radio list, which also
 * sets Radio's static fields. The show, playlist and podcast tests follow URLs taken from that
 * result, so every read chains from that one document. The frequencies test parses with a plain
 * SAX parser as FrequenceActivity does, and the last test covers the IOException paths and a
 * document that has no items.
 */
package fendenix.laradioplus.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CatalogServer;

/** The data layer reads the stub catalog's files the way the app's screens do. */
@RunWith(RobolectricTestRunner.class)
public class CatalogHandlersTest {
	/**
	 * This is the base URL of the stub catalog, and every expected link in the assertions is built
	 * on it.
	 */
	private static final String HOST = "http://www.webradio-catalog.example";

	@BeforeClass
	public static void startCatalog() {
		// Started once for the class, before any test fetches from HOST.
		CatalogServer.start();
	}

	/**
	 * Parses the radio list into a Radio. As a side effect it sets the static name and link fields
	 * of Radio that other tests read.
	 */
	private static Radio catalog() throws Exception {
		RadioHandler handler = new RadioHandler();
		new HTTPController().parse(HOST + "/xml/list-webradios", handler);
		return handler.getResult();
	}

	@Test
	public void catalogGivesStreamsSmsEntriesAndTheLinksUnderTheirStaticNames() throws Exception {
		Radio radio = catalog();

		assertEquals("La Radio Plus", radio.getName());
		// The parsed name is also copied into the static Radio.name, as the links below are.
		assertEquals(radio.getName(), Radio.name);
		assertEquals(HOST + "/site/", Radio.website);
		assertEquals(HOST + "/facebook/", Radio.facebook);
		assertEquals(HOST + "/twitter/", Radio.twitter);
		assertEquals(HOST + "/xml/frequences.xml", Radio.freq);
		assertEquals("100000000000001", Radio.facebook_id);
		assertEquals(HOST + "/store/", Radio.url_googleplay);
		assertEquals(HOST + "/xml/podcasts.xml", radio.getPodcast());
		assertEquals(HOST + "/xml/shows.xml", radio.getShow());
		assertEquals("gradient", radio.getBackground());
		assertEquals("#1E3A5F", radio.getBackgroundImage());
		assertEquals("#FF8800", radio.getTabHighlightColor());
		assertFalse(radio.isInvertedText());
		assertEquals(1234567L, radio.getnetwork_code());
		assertEquals("laradioplus_banner", radio.getad_unit_banner());
		assertEquals("UA-00000000-1", radio.getKeyAnalytics());
		assertEquals("0102030405", radio.getPhonenumber());

		List<Sms> smsList = radio.getSmsList();
		assertEquals(2, smsList.size());
		// Each SMS entry is compared as its title, number and text, in that order.
		assertEquals(Arrays.asList("Jeu", "71000", "JEU"),
				Arrays.asList(smsList.get(0).getTitle(), smsList.get(0).getNumber(), smsList.get(0).getText()));
		// An SMS entry with no text yields an empty string, not null.
		assertEquals(Arrays.asList("Dédicace", "71001", ""),
				Arrays.asList(smsList.get(1).getTitle(), smsList.get(1).getNumber(), smsList.get(1).getText()));

		// the stream fields stay in their stream; "title" is no radio-level field
		List<Stream> streams = radio.getStreams();
		assertEquals(2, streams.size());
		Stream second = streams.get(1);
		assertEquals("La Radio Plus Classique", second.getName());
		assertEquals(HOST + "/audio/silence.wav?stream=2", second.getUrl());
		assertEquals(HOST + "/xml/playlist-2.xml", second.getPlaylistXml());
		assertEquals(HOST + "/img/logo-2.png", second.getLogo());
		assertEquals(HOST + "/img/banner-2.png", second.getBanner());
		// The first stream keeps its own name, so the second stream's fields did not overwrite it.
		assertEquals("La Radio Plus", streams.get(0).getName());
	}

	@Test
	public void showsKeepTheirHoursAndDays() throws Exception {
		ShowHandler handler = new ShowHandler();
		// The shows URL comes from the parsed catalog.
		new HTTPController().parse(catalog().getShow(), handler);
		List<Show> shows = handler.getResults();

		assertEquals(3, shows.size());
		Show weekday = shows.get(1);
		assertEquals("L'Après-midi", weekday.getTitle());
		assertEquals(HOST + "/img/show-2.png", weekday.getCoverUrl());
		assertEquals("12:00", weekday.getStartTime());
		// The end time is kept as the text 24:00, as written in the file.
		assertEquals("24:00", weekday.getEndTime());
		assertEquals("1", weekday.getIsNotWeekend());
		assertEquals("0", weekday.getIsSaturday());
		Show weekend = shows.get(2);
		assertEquals("Le Week-end", weekend.getTitle());
		// A day flag absent from a show's entry stays null rather than defaulting to "0", while
		// the weekday show's explicit "0" for Saturday is kept.
		assertNull(weekend.getIsNotWeekend());
		assertEquals("1", weekend.getIsSaturday());
		assertEquals("1", weekend.getIsSunday());
	}

	@Test
	public void playlistSongsShowTheHourTheyWerePlayedAndAnEmptyCover() throws Exception {
		SongHandler handler = new SongHandler();
		// The playlist URL is taken from the first stream of the parsed catalog.
		new HTTPController().parse(catalog().getStreams().get(0).getPlaylistXml(), handler);
		List<Song> songs = handler.getResults();

		assertEquals(3, songs.size());
		Song last = songs.get(0);
		// Index 0 is the song played most recently, at 14:32, ahead of the one at 14:28.
		assertEquals("14:32", last.getTime());
		assertEquals("Les Exemples", last.getArtist());
		assertEquals("Le Premier Titre", last.getTitle());
		assertEquals(HOST + "/img/cover-1.png", last.getCoverUrl());
		assertEquals("14:28", songs.get(1).getTime());
		assertEquals("", songs.get(1).getCoverUrl()); // the default jacket is shown
	}

	@Test
	public void podcastListLeadsToAFeedWithASeveralPartEpisode() throws Exception {
		PodcastHandler listHandler = new PodcastHandler();
		new HTTPController().parse(catalog().getPodcast(), listHandler);
		List<Podcast> podcasts = listHandler.getResults();

		assertEquals(2, podcasts.size());
		Podcast journal = podcasts.get(0);
		assertEquals("Le Journal", journal.getTitle());
		assertEquals(HOST + "/img/podcast-1.png", journal.getThumbnail());
		assertEquals("L'Invité", podcasts.get(1).getTitle());

		PodcastChannelHandler channelHandler = new PodcastChannelHandler();
		// The podcast's feed URL leads to its episode channel, which a separate handler parses.
		new HTTPController().parse(journal.getUrlFeedburner(), channelHandler);
		List<PodcastEpisode> episodes = channelHandler.getResult().getItems();

		assertEquals(2, episodes.size());
		PodcastEpisode parts = episodes.get(0);
		assertEquals("Le Journal du 12 mai", parts.getSubtitle());
		assertEquals("Les nouvelles du jour, en trois parties.", parts.getSummary());
		// An episode with three enclosures keeps all of them in document order, while the second
		// episode has a single one.
		assertEquals(Arrays.asList(HOST + "/audio/silence.wav?part=1", HOST + "/audio/silence.wav?part=2",
				HOST + "/audio/silence.wav?part=3"), parts.getEnclosures());
		assertEquals(Arrays.asList(HOST + "/audio/silence.wav?day=11"), episodes.get(1).getEnclosures());
	}

	@Test
	public void frequenciesReadWithFrequenceActivitysPlainParserGiveOneTransmitterEach() throws Exception {
		// Parsing the catalog is what sets the static Radio.freq read below, so that field does
		// not depend on another test having run first.
		catalog();
		FrequenceHandler handler = new FrequenceHandler();
		// as FrequenceActivity.getFeeds: a parser that is not namespace aware, on Radio.freq
		SAXParserFactory.newInstance().newSAXParser().parse(new URL(Radio.freq).openStream(), handler);
		List<Frequence> frequences = handler.getResults();

		assertEquals(3, frequences.size());
		Frequence paris = frequences.get(0);
		assertEquals("98.5 FM", paris.getFrequence());
		assertEquals("Paris (75)", paris.getDepartement());
		// The GPS field holds latitude and longitude in one string, separated by a semicolon.
		String[] separated = paris.getGps().split(";");
		assertEquals(48.8566, Double.parseDouble(separated[0]), 1e-9);
		assertEquals(2.3522, Double.parseDouble(separated[1]), 1e-9);
		assertEquals("Bouches-du-Rhône (13)", frequences.get(2).getDepartement());
	}

	@Test
	public void networkFailuresRaiseIOExceptionAndAFeedWithoutItemsLeavesNone() throws Exception {
		for (String url : new String[] { "http://unreachable.invalid/xml/podcasts.xml", // no such host
				"http://www.webradio-catalog.example:81/xml/podcasts.xml", // port closed
				HOST + "/xml/missing.xml" }) { // not in the catalog
			try {
				new HTTPController().parse(url, new PodcastHandler());
				// fail(url) names the URL that did not throw.
				fail(url);
			} catch (IOException expected) {
				// the fragments show their network error
			}
		}

		// a document without any item: the episode list shows its error instead of loading forever
		PodcastChannelHandler handler = new PodcastChannelHandler();
		new HTTPController().parse(HOST + "/xml/list-webradios", handler);
		// For such a document getItems is null, not an empty list.
		assertNull(handler.getResult().getItems());
	}
}
