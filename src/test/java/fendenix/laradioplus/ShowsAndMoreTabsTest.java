/*
 * Launches the app against the stub catalog through AppStart and drives its tabs under
 * Robolectric. The Shows list must show each show's title and the bitmap cached in
 * MainPagerActivity.imagelist. The More list must load each link into the tab's WebView, and its
 * fourth row must open FrequenceActivity with one map marker per transmitter. The banner test
 * covers how each tab's banner shows and hides. Each test starts from a fresh launch, and the
 * banner test moves the main looper's clock by hand, so the timers it checks fire only inside idle
 * and idleFor.
 */
package fendenix.laradioplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppStart;

/** The Shows and More tabs, the frequencies map and the banner of tabs 1 to 3, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ShowsAndMoreTabsTest {

	@Test
	public void showsTabListsTheRadiosShowsWithTheirPictures() {
		MainPagerActivity activity = AppStart.launch().get();
		ListView shows = activity.findViewById(R.id.tab_shows).findViewById(R.id.list_emission);
		// Lays the list out so its rows exist as child views that can be inspected.
		shadowOf(shows).populateItems();
		String[] titles = { "La Matinale", "L'Après-midi", "Le Week-end" };
		// There are three rows, one per show in the stub catalog's shows file, in the file's
		// order.
		assertEquals(titles.length, shows.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) shows.getChildAt(i).findViewById(R.id.show_title)).getText().toString());
			ImageView picture = shows.getChildAt(i).findViewById(R.id.cover_show);
			assertEquals(View.VISIBLE, picture.getVisibility());
			// The row's picture must be the very Bitmap object cached at the same index of the
			// static imagelist, so list rows and the cache share index i.
			assertNotNull(MainPagerActivity.imagelist.get(i));
			assertSame(MainPagerActivity.imagelist.get(i), ((BitmapDrawable) picture.getDrawable()).getBitmap());
		}
	}

	@Test
	public void moreTabLoadsTheRadiosLinksInTheWebView() {
		MainPagerActivity activity = AppStart.launch().get();
		View tab = activity.findViewById(R.id.tab_more);
		ListView more = tab.findViewById(R.id.list_more);
		WebView webView = tab.findViewById(R.id.webview);
		String[] links = { "site", "facebook", "twitter" };
		// Rows 0 to 2 match the three link paths in order, and each click is checked against the
		// last URL the WebView was asked to load.
		for (int row = 0; row < links.length; row++) {
			shadowOf(more).performItemClick(row);
			assertEquals("http://www.webradio-catalog.example/" + links[row] + "/", shadowOf(webView).getLastLoadedUrl());
		}
	}

	@Test
	public void frequenciesShowOneMarkerPerTransmitterAndTheBackButtonCloses() {
		MainPagerActivity activity = AppStart.launch().get();
		// Row 3, after the three web links, starts an activity instead of loading the WebView.
		shadowOf((ListView) activity.findViewById(R.id.list_more)).performItemClick(3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(FrequenceActivity.class.getName(), intent.getComponent().getClassName());

		// Robolectric only records the started intent, so the test builds the frequencies activity
		// from it by hand.
		FrequenceActivity frequencies = Robolectric.buildActivity(FrequenceActivity.class, intent).setup().get();
		GoogleMap map = ((SupportMapFragment) frequencies.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Markers arrive asynchronously, so the test polls until all three exist before reading
		// them.
		AppStart.waitFor(() -> map.getMarkers().size() == 3);
		String[][] transmitters = { { "98.5 FM", "Paris (75)" }, { "101.2 FM", "Rhône (69)" }, { "94.7 FM", "Bouches-du-Rhône (13)" } };
		double[][] coordinates = { { 48.8566, 2.3522 }, { 45.7640, 4.8357 }, { 43.2965, 5.3698 } };
		assertEquals(3, map.getMarkers().size());
		for (int i = 0; i < 3; i++) {
			Marker marker = map.getMarkers().get(i);
			assertEquals(transmitters[i][0], marker.getTitle());
			assertEquals(transmitters[i][1], marker.getSnippet());
			// Coordinates are compared as doubles with a 1e-9 tolerance.
			assertEquals(coordinates[i][0], marker.getPosition().latitude, 1e-9);
			assertEquals(coordinates[i][1], marker.getPosition().longitude, 1e-9);
		}
		// The camera is centred on the first transmitter, at 48.8566, 2.3522.
		assertEquals(coordinates[0][0], map.getCameraTarget().latitude, 1e-9);
		assertEquals(coordinates[0][1], map.getCameraTarget().longitude, 1e-9);

		// The back button must finish this activity.
		frequencies.findViewById(R.id.buttonretour).performClick();
		assertTrue(frequencies.isFinishing());
	}

	@Test
	public void bannerShowsOnReceiptHidesAfterTenSecondsAndTheAdButtonTogglesIt() throws Exception {
		MainPagerActivity activity = AppStart.launch().get();
		// These are the banners of the Podcasts, Shows and More tabs, and assertBanners checks all
		// three together.
		View[] tabs = { activity.findViewById(R.id.tab_podcasts), activity.findViewById(R.id.tab_shows), activity.findViewById(R.id.tab_more) };
		// each tab's 40 s timer asks for the first ad at once
		for (int i = 0; i < 5; i++) {
			// Real sleeps give background work time to post its callbacks, and idle then runs them
			// on the main looper. Five rounds bound the wait at about half a second.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Eleven seconds is just past the ten-second display time, so every banner has hidden
		// again and its ad button is clickable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertBanners(tabs, View.GONE, true);

		MainPagerActivity.tabHost.setCurrentTab(2); // the Shows tab's banner slides away, the others just go
		for (View tab : tabs) { // the next ad, as the timer asks for it
			((AdView) ((ViewGroup) tab.findViewById(R.id.layoutPub)).getChildAt(0)).loadAd(new AdRequest());
		}
		shadowOf(Looper.getMainLooper()).idle();
		// While a banner shows, its ad button is not clickable.
		assertBanners(tabs, View.VISIBLE, false);
		// Nine seconds after receipt the banners still show, and the next two seconds cross the
		// ten-second mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertBanners(tabs, View.VISIBLE, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertBanners(tabs, View.GONE, true);

		// The first round of clicks shows every banner and the second hides it again. Each round
		// waits one second of looper time for the change to settle, and the button stays clickable
		// throughout.
		for (int shown : new int[] { View.VISIBLE, View.GONE }) {
			for (View tab : tabs) {
				tab.findViewById(R.id.adbutton).performClick();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertBanners(tabs, shown, true);
		}
	}

	/**
	 * Checks that each tab's banner, the first child of layoutPub, has the given visibility and
	 * that its ad button has the given clickability.
	 */
	private static void assertBanners(View[] tabs, int visibility, boolean buttonClickable) {
		for (View tab : tabs) {
			assertEquals(visibility, ((ViewGroup) tab.findViewById(R.id.layoutPub)).getChildAt(0).getVisibility());
			assertEquals(buttonClickable, tab.findViewById(R.id.adbutton).isClickable());
		}
	}
}
