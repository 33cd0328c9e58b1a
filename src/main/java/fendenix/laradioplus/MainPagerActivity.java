/*
 * Launcher activity that downloads the radio's catalog and shows list on a background thread, then
 * builds the five tabs on the main thread. A timer started once the tabs exist reloads the current
 * stream's playlist every minute, and so do forceUpdate and a change of stream. Each playlist is
 * stored on the main thread and passed to every registered callback. The current radio and stream
 * live in RadioApplication, so the catalog must be loaded before getCurrentStream returns
 * anything.
 */
package fendenix.laradioplus;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fendenix.laradioplus.data.HTTPController;
import fendenix.laradioplus.data.Radio;
import fendenix.laradioplus.data.RadioHandler;
import fendenix.laradioplus.data.Show;
import fendenix.laradioplus.data.ShowHandler;
import fendenix.laradioplus.data.Song;
import fendenix.laradioplus.data.SongHandler;
import fendenix.laradioplus.data.Stream;
import fendenix.laradioplus.views.DownloaderImageView;
import fendenix.laradioplus.views.ShowAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The launcher activity: downloads the radio's catalog, then shows the five tabs (0 Radio,
 * 1 Podcasts, 2 Shows, 3 More, 4 Playlist) and keeps the current stream's playlist up to date.
 */
public class MainPagerActivity extends FragmentActivity implements RadioGridListFragment.RadioListCallback,
		StreamUpdater, RadioDataProvider, RadioApplication.AnalyticsLogger {

	/**
	 * In milliseconds: one minute, used both as the first delay and as the period of the timer.
	 */
	private static final long PLAYLIST_REFRESH_PERIOD = 60000;

	public static TabHost tabHost;
	public static ImageView imgBackground;
	/**
	 * Static, so they outlive this activity; loadShows replaces list and imagelist together, one
	 * picture for each show at the same index.
	 */
	public static List<Show> list = new ArrayList<Show>();
	public static ArrayList<Bitmap> imagelist = new ArrayList<Bitmap>();
	public static ShowAdapter adapter;
	public static GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
	public static boolean isalreadypass = false;
	public static int podcastOpenCount = 0;

	/**
	 * Filled by registerCallbackHandler; each dispatch loops over a copy, so a callback may
	 * unregister itself while being called.
	 */
	private final List<StreamUpdaterCallback> callbacks = new ArrayList<StreamUpdaterCallback>();
	/**
	 * Replaced only on the main thread, inside updatePlaylist's posted runnable.
	 */
	private List<Song> currentPlaylist = new ArrayList<Song>();
	private Timer playlistTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_pager_activity);
		imgBackground = (ImageView) findViewById(R.id.imgBackground);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		// The downloads run off the main thread; a failure here is only logged, and the tabs are
		// then never built.
		new Thread() {
			public void run() {
				try {
					RadioHandler radioHandler = new RadioHandler();
					new HTTPController().parse(RadioApplication.XML_CONFIG_URL, radioHandler);
					final Radio radio = radioHandler.getResult();
					// Shows are read on this same thread before the tabs are built. A failure
					// there is logged inside loadShows, so the radio is still shown with the
					// earlier lists.
					loadShows(radio);
					runOnUiThread(new Runnable() {
						public void run() {
							onRadioLoaded(radio);
						}
					});
				} catch (Exception e) {
					Log.e(RadioApplication.TAG, "Catalog download failed", e);
				}
			}
		}.start();
	}

	/**
	 * Reads the radio's shows into list and their pictures, in the same order, into imagelist.
	 */
	private static void loadShows(Radio radio) {
		try {
			ShowHandler showHandler = new ShowHandler();
			new HTTPController().parse(radio.getShow(), showHandler);
			ArrayList<Bitmap> pictures = new ArrayList<Bitmap>();
			for (Show show : showHandler.getResults()) {
				pictures.add(DownloaderImageView.getBitmapFromURL(show.getCoverUrl()));
			}
			// Both lists are replaced only after every picture has been fetched, so a failure part
			// way through leaves the earlier pair in place.
			list = showHandler.getResults();
			imagelist = pictures;
		} catch (Exception e) {
			Log.e(RadioApplication.TAG, "Shows download failed", e);
		}
	}

	private void onRadioLoaded(Radio radio) {
		// The activity may have finished during the download; building views and a timer for it
		// would be wasted.
		if (isFinishing()) {
			return;
		}
		RadioApplication application = (RadioApplication) getApplication();
		application.setRadio(radio);
		// The first stream is the default, so the catalog must list at least one; an empty list
		// would throw here on the main thread.
		application.setStream(radio.getStreams().get(0));

		imgBackground.setImageDrawable(RadioApplication.getDrawableFromParams(radio.getBackground(), radio.getBackgroundImage()));

		// The three arrays run in parallel: index i gives a tab's container, title and fragment,
		// and the order gives the tab numbers 0 to 4 that are passed to newInstance.
		int[] containers = { R.id.tab_radio, R.id.tab_podcasts, R.id.tab_shows, R.id.tab_more, R.id.tab_playlist };
		int[] titles = { R.string.tab_radio, R.string.tab_podcasts, R.string.tab_shows, R.string.tab_more, R.string.tab_playlist };
		Fragment[] fragments = { RadioGridListFragment.newInstance(0), PodcastCompositeFragment.newInstance(1),
				new EmissionFragment(), new MoreFragment(), PlaylistListFragment.newInstance(4) };
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// The title is used both as the tab's tag and as its label.
			tabHost.addTab(tabHost.newTabSpec(getString(titles[i])).setIndicator(getString(titles[i])).setContent(containers[i]));
			transaction.add(containers[i], fragments[i]);
		}
		// The fragments are attached at once, before the lines below run, rather than at some
		// later pass of the main thread.
		transaction.commitNow();

		if (radio.getTabHighlightColor() != null) {
			// The color string must be in a form parseColor accepts, such as "#RRGGBB", or it
			// throws.
			tabHost.getTabWidget().setBackgroundColor(Color.parseColor(radio.getTabHighlightColor()));
		}

		RadioGridListFragment.currentShow();

		playlistTimer = new Timer();
		// The task runs on the timer's own thread; the first reload comes one minute after the
		// tabs appear, unless forceUpdate or a change of stream asks for one sooner.
		playlistTimer.schedule(new TimerTask() {
			public void run() {
				updatePlaylist();
			}
		}, PLAYLIST_REFRESH_PERIOD, PLAYLIST_REFRESH_PERIOD);
	}

	@Override
	protected void onDestroy() {
		// The timer is null when the catalog never loaded or the activity finished first.
		if (playlistTimer != null) {
			playlistTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Reads the current stream's playlist on a background thread and hands it to the callbacks
	 * on the main thread.
	 */
	private void refreshPlaylist() {
		new Thread() {
			public void run() {
				updatePlaylist();
			}
		}.start();
	}

	/**
	 * Runs on a background thread, either the timer's or the one made by refreshPlaylist; there is
	 * no stream until the catalog has loaded.
	 */
	private void updatePlaylist() {
		Stream stream = getCurrentStream();
		if (stream == null) {
			return;
		}
		try {
			SongHandler songHandler = new SongHandler();
			new HTTPController().parse(stream.getPlaylistXml(), songHandler);
			final List<Song> playlist = songHandler.getResults();
			// The result is handed to the main thread, so currentPlaylist and the callbacks are
			// only touched there.
			runOnUiThread(new Runnable() {
				public void run() {
					currentPlaylist = playlist;
					for (StreamUpdaterCallback callback : new ArrayList<StreamUpdaterCallback>(callbacks)) {
						callback.onPlaylistUpdate(playlist);
					}
				}
			});
		} catch (Exception e) {
			Log.e(RadioApplication.TAG, "Playlist download failed: " + stream.getPlaylistXml(), e);
		}
	}

	@Override
	public void forceUpdate(StreamUpdaterCallback handler) {
		// The argument is not used: every registered callback gets the new playlist, not just this
		// one.
		refreshPlaylist();
	}

	@Override
	public void registerCallbackHandler(StreamUpdaterCallback handler) {
		// Duplicates are kept, so registering twice gives two calls; remove takes away one
		// occurrence.
		callbacks.add(handler);
	}

	@Override
	public void unregisterCallbackHandler(StreamUpdaterCallback handler) {
		callbacks.remove(handler);
	}

	@Override
	public void onStreamSelected(Stream stream) {
		((RadioApplication) getApplication()).setStream(stream);
		// Callbacks learn of the new stream at once, and its playlist follows later from the
		// background reload.
		for (StreamUpdaterCallback callback : new ArrayList<StreamUpdaterCallback>(callbacks)) {
			callback.onStreamChange(stream);
		}
		refreshPlaylist();
	}

	@Override
	public List<Song> getCurrentPlaylist() {
		return currentPlaylist;
	}

	@Override
	public Stream getCurrentStream() {
		// Null until onRadioLoaded has set the first stream.
		return ((RadioApplication) getApplication()).getStream();
	}

	@Override
	public void logAnalytics(String pageTag) {
		// The tag is recorded as one page view.
		tracker.trackPageView(pageTag);
	}
}
