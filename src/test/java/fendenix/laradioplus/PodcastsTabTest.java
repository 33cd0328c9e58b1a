/*
 * Drives the Podcasts tab of the launched app against the stub catalog: the podcast list and its
 * thumbnails, the network error with retry, the episode list, playback through the bound streaming
 * service, the part chooser, the long-press menu and the now-playing bar with its times, pause and
 * seek. startPodcastList launches the app and waits for the list's adapter; openFirstPodcast
 * builds on it by tapping the first podcast, waiting for the episodes and binding the service into
 * the service field. Tests that play audio first call registerMedia, since the shadow media player
 * only plays data sources it has been told about. Time moves by idling the main looper, so elapsed
 * and remaining times are read after a known number of simulated seconds.
 */
package fendenix.laradioplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import fendenix.laradioplus.data.PodcastEpisode;
import fendenix.laradioplus.data.Radio;
import fendenix.laradioplus.service.StreamingService;
import fendenix.laradioplus.service.StreamingServiceInterface;
import fendenix.laradioplus.service.StreamingServiceMode;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.AppStart;

/** The Podcasts tab (tab 1) from the app's start, against the stub catalog. */
@RunWith(RobolectricTestRunner.class)
public class PodcastsTabTest {
	/**
	 * Base address of the audio; registerMedia adds a query such as "day=11" or "part=2", so each
	 * episode or part is its own data source and the test can tell which one the player got.
	 */
	private static final String AUDIO = "http://www.webradio-catalog.example/audio/silence.wav?";

	private MainPagerActivity activity;
	private View tab;
	/**
	 * Set by openFirstPodcast's binding once the main looper is idled; tests that use it must open
	 * a podcast first.
	 */
	private StreamingServiceInterface service;

	/** Starts the app and waits for the Podcasts tab's podcast list. */
	private ListView startPodcastList() {
		activity = AppStart.launch().get();
		tab = activity.getSupportFragmentManager().findFragmentById(R.id.tab_podcasts).getView();
		// The list sits inside the composite view; its adapter is only set once the podcast feed
		// has been read, hence the wait.
		ListView list = tab.findViewById(R.id.podcastCompositeList).findViewById(R.id.listView);
		AppStart.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Opens the first podcast ("Le Journal": 3 parts, then 1 part) and waits for its episodes. */
	private ListView openFirstPodcast() {
		// Idling after the click lets the fragment's work on the main thread run, after which the
		// same path holds the episode list.
		shadowOf(startPodcastList()).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		ListView episodes = tab.findViewById(R.id.podcastCompositeList).findViewById(R.id.listView);
		AppStart.waitFor(() -> episodes.getAdapter() != null);
		// Builds the list rows so getChildAt works in the tests without a layout pass.
		shadowOf(episodes).populateItems();
		activity.bindService(new Intent(activity, StreamingService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = (StreamingServiceInterface) binder;
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Delivers onServiceConnected so service is set before the caller uses it.
		shadowOf(Looper.getMainLooper()).idle();
		return episodes;
	}

	private static void registerMedia(String query) {
		// 125000 ms is 2 min 5 s, the "02:05" read off the now-playing bar; the second argument is
		// the preparation delay, zero here.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO + query), new ShadowMediaPlayer.MediaInfo(125000, 0));
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void listsThePodcastsOfTheRadiosPodcastUrlWithTheirThumbnails() {
		ListView list = startPodcastList();
		shadowOf(list).populateItems();
		// Two rows, one per podcast in the stub feed.
		assertEquals(2, list.getChildCount());
		assertEquals("Le Journal", text(list.getChildAt(0), R.id.podcastTitle));
		assertEquals("L'Invité", text(list.getChildAt(1), R.id.podcastTitle));
		View thumbnail = list.getChildAt(1).findViewById(R.id.imageContent);
		// The thumbnail turns visible only when its picture has downloaded.
		AppStart.waitFor(() -> thumbnail.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, thumbnail.getVisibility());
	}

	@Test
	public void showsTheNetworkErrorAndItsRetryButtonReloadsTheList() {
		startPodcastList();
		Radio radio = ((RadioApplication) activity.getApplication()).getRadio();
		String podcastUrl = radio.getPodcast();
		// An unreachable host, so the next download of the list fails.
		radio.setPodcast("http://unreachable.invalid/xml/podcasts.xml");
		// The tab's view made again (as after the system took it down): it downloads the list anew.
		PodcastCompositeFragment composite = (PodcastCompositeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tab_podcasts);
		// Detaching and attaching with commitNow rebuilds the tab's view, which starts the
		// download again with the new address.
		activity.getSupportFragmentManager().beginTransaction().detach(composite).commitNow();
		activity.getSupportFragmentManager().beginTransaction().attach(composite).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		View noNetwork = composite.getView().findViewById(R.id.listNoNetwork);
		AppStart.waitFor(() -> noNetwork.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, noNetwork.getVisibility());
		assertEquals(activity.getString(R.string.error_network), text(noNetwork, R.id.error_text));

		// Puts the working address back before retry, so the retry's download succeeds.
		radio.setPodcast(podcastUrl);
		noNetwork.findViewById(R.id.button_retry).performClick();
		ListView list = composite.getView().findViewById(R.id.listView);
		AppStart.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Once the list is back, the error view is hidden again.
		assertEquals(View.GONE, noNetwork.getVisibility());
	}

	@Test
	public void thePodcastsAndShowsTabsAreMadeAgainBeforeTheRadioIsRead() {
		startPodcastList();
		((RadioApplication) activity.getApplication()).setRadio(null); // as a screen restored in a new process
		for (int id : new int[] { R.id.tab_podcasts, R.id.tab_shows }) {
			Fragment fragment = activity.getSupportFragmentManager().findFragmentById(id);
			activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
			activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
			assertEquals(1, ((ViewGroup) fragment.getView().findViewById(R.id.layoutPub)).getChildCount());
		}
	}

	@Test
	public void aPodcastOpensItsEpisodesWithTheirPartsCount() {
		ListView episodes = openFirstPodcast();
		assertEquals("Le Journal", text(tab, R.id.podcastChannelName));
		assertEquals(2, episodes.getChildCount());
		assertEquals("Le Journal du 12 mai", text(episodes.getChildAt(0), R.id.podcastName));
		// The first episode has three enclosures, hence the count; the second has one, and its
		// count view is hidden.
		assertEquals("3 parties", text(episodes.getChildAt(0), R.id.podcastParts));
		assertEquals(View.GONE, episodes.getChildAt(1).findViewById(R.id.podcastParts).getVisibility());
	}

	@Test
	public void aTapPlaysAOnePartEpisodeAndAsksWhichPartOfASeveralPartOne() {
		ListView episodes = openFirstPodcast();
		// Both sources are registered before the taps, since playback starts from the tap.
		registerMedia("day=11");
		registerMedia("part=2");
		// Row 1 is the one-part episode: a tap plays it at once, no chooser.
		shadowOf(episodes).performItemClick(1);
		assertEquals(StreamingServiceMode.MODE_PODCAST, service.getMode());
		assertEquals("Le Journal du 11 mai", service.getEpisode().getSubtitle());
		AppStart.waitFor(() -> service.getMediaPlayer().isPlaying());
		assertEquals(DataSource.toDataSource(AUDIO + "day=11"), shadowOf(service.getMediaPlayer()).getDataSource());

		shadowOf(episodes).performItemClick(0);
		AlertDialog parts = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Partie 1", "Partie 2", "Partie 3" }, shadowOf(parts).getItems());
		// Item 1 is "Partie 2"; the service keeps the part as a zero-based index, so 1, and plays
		// the "part=2" source.
		shadowOf(parts).clickOnItem(1);
		assertEquals(1, service.getEnclosureNumber());
		AppStart.waitFor(() -> service.getMediaPlayer().isPlaying());
		assertEquals(DataSource.toDataSource(AUDIO + "part=2"), shadowOf(service.getMediaPlayer()).getDataSource());
	}

	@Test
	public void anEpisodeStoppedWhilePreparingDoesNotPlay() throws Exception {
		openFirstPodcast();
		registerMedia("day=11");
		// No permits at start, so any thread that acquires blocks until release below.
		Semaphore preparing = new Semaphore(0);
		service.setMode(StreamingServiceMode.MODE_PODCAST);
		service.setEpisode(new PodcastEpisode() {
			{
				setSubtitle("Le Journal du 11 mai");
			}

			@Override
			public List<String> getEnclosures() {
				// Only the player's worker thread is held; calls from the main thread pass, so
				// play and stop can return while preparation is stuck.
				if (Looper.myLooper() != Looper.getMainLooper())
					preparing.acquireUninterruptibly(); // the service's player thread waits for the stop
				return List.of(AUDIO + "day=11");
			}
		}, 0);
		service.play();
		// Stop happens while the worker is held inside getEnclosures, before the source is set.
		service.stop();
		preparing.release();
		MediaPlayer player = service.getMediaPlayer();
		// Waits until the player has at least prepared, then gives it 200 ms more to show a late
		// start.
		AppStart.waitFor(() -> shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARED || player.isPlaying());
		Thread.sleep(200);
		assertFalse(player.isPlaying());
	}

	@Test
	public void anEpisodeWithoutSubtitleShowsTheNowPlayingBar() {
		openFirstPodcast();
		registerMedia("day=11");
		PodcastEpisode episode = new PodcastEpisode();
		episode.setSummary("Un épisode sans sous-titre.");
		episode.addEnclosure(AUDIO + "day=11");
		service.setMode(StreamingServiceMode.MODE_PODCAST);
		// The 0 picks the first enclosure, as with a chosen part.
		service.setEpisode(episode, 0);
		service.play();
		View bar = tab.findViewById(R.id.podcastNowPlayingLayout);
		// With no subtitle the bar still shows, and the summary is the text it falls back on.
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Un épisode sans sous-titre.", text(bar, R.id.podcastSummary));
	}

	@Test
	public void aLongPressOffersToListenOrToOpenTheEpisodeInTheBrowser() {
		ListView episodes = openFirstPodcast();
		// Calls the long-click listener directly for row 1, the one-part episode.
		episodes.getOnItemLongClickListener().onItemLongClick(episodes, episodes.getChildAt(1), 1, 1);
		AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Écouter", "Ouvrir dans le navigateur" }, shadowOf(choices).getItems());
		shadowOf(choices).clickOnItem(1);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The browser is opened on that episode's enclosure address.
		assertEquals(AUDIO + "day=11", browser.getDataString());
	}

	@Test
	public void theNowPlayingBarShowsTheEpisodeAndItsTimesAndSeeksAndPauses() {
		ListView episodes = openFirstPodcast();
		registerMedia("part=3");
		shadowOf(episodes).performItemClick(0);
		// Item 2 is "Partie 3", the source registered just above.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		View bar = tab.findViewById(R.id.podcastNowPlayingLayout);
		// The bar's progress bar goes once buffering ends; times are read only after that.
		AppStart.waitFor(() -> bar.findViewById(R.id.progressbar).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("Le Journal du 12 mai - partie 3", text(bar, R.id.podcastName));
		assertEquals("Les nouvelles du jour, en trois parties.", text(bar, R.id.podcastSummary));
		// The elapsed time after the first second is the baseline, so later checks compare against
		// it.
		int start = elapsedAfter(bar, 1);
		assertEquals("02:05", text(bar, R.id.podcastTimeRemaining));
		// Five simulated seconds later the elapsed time is five seconds higher.
		assertEquals(start + 5, elapsedAfter(bar, 5));

		MediaPlayer player = service.getMediaPlayer();
		bar.findViewById(R.id.podcastPlay).performClick();
		assertFalse(player.isPlaying());
		// Paused: three seconds pass and the elapsed time has not moved.
		assertEquals(start + 5, elapsedAfter(bar, 3));
		bar.findViewById(R.id.podcastPlay).performClick();
		assertTrue(player.isPlaying());
		// Resumed: two more seconds, so start + 5 + 2.
		assertEquals(start + 7, elapsedAfter(bar, 2));

		SeekBar seekBar = bar.findViewById(R.id.podcastSeekBar);
		// Progress is in milliseconds: 60000 seeks to one minute, and fromUser true makes it count
		// as a user move.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
		// Rounding down to a multiple of ten takes in the second just idled: 60 or 61 both give
		// 60.
		assertEquals(60, elapsedAfter(bar, 1) / 10 * 10);
		service.stop(); // the player let go once its buffering had finished: play does nothing
		bar.findViewById(R.id.podcastPlay).performClick();
		// After stop, a play click leaves the stream not playing.
		assertFalse(service.isStreamPlaying());
	}

	/** The bar's elapsed time, in seconds, after the given seconds of the phone's time. */
	private int elapsedAfter(View bar, int seconds) {
		// Moves the main looper's clock forward, running the bar's updates that fall due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		String[] minutesSeconds = text(bar, R.id.podcastTimeEplased).split(":");
		// "mm:ss" to seconds: "01:05" gives 1 × 60 + 5 = 65.
		return Integer.parseInt(minutesSeconds[0]) * 60 + Integer.parseInt(minutesSeconds[1]);
	}
}
