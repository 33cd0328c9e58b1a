/*
 * Drives the Radio and Playlist tabs from a launched app with the streaming service bound: the
 * station grid and station change, play and stop, the noisy-audio and phone-call rules, the
 * unreadable-stream error, the now-playing song, cover and current show, the call and SMS buttons,
 * sharing, the ad banner and logged page views. Each test starts from start(), which waits until
 * the service is bound and its notification shows the first stream, so every test begins with that
 * stream playing. Helpers read state back from views and system shadows: colour for a picture's
 * first pixel, ticker for the notification text and playStopImage for the button's drawable. Tests
 * that need time or a new view idle the main looper or detach and attach a fragment.
 */
package fendenix.laradioplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fendenix.laradioplus.data.Radio;
import fendenix.laradioplus.data.Stream;
import fendenix.laradioplus.service.StreamingService;
import fendenix.laradioplus.service.StreamingServiceInterface;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppStart;

/** The Radio and Playlist tabs, from the app's start: stations, playback, now playing, actions, banner. */
@RunWith(RobolectricTestRunner.class)
public class RadioTabTest {

	/**
	 * Notification ticker text while the first stream plays: the radio's name, a dash, then the
	 * stream's name.
	 */
	private static final String PLAYING_1 = "La Radio Plus - La Radio Plus";
	/**
	 * First-pixel colours of the two stream logos and of the first song's cover, as colour() reads
	 * them.
	 */
	private static final int LOGO_1 = 0xffc81e28, LOGO_2 = 0xff1e5ac8, COVER_1 = 0xfff0b414;

	private MainPagerActivity activity;
	private View tab;
	private StreamingServiceInterface service;
	/**
	 * Page count before this test's launch, so pageViewsAreLogged checks only the pages this
	 * launch added.
	 */
	private int pagesBefore;

	@Before
	public void start() {
		pagesBefore = GoogleAnalyticsTracker.getInstance().getPages().size();
		activity = AppStart.launch().get();
		tab = activity.findViewById(R.id.tab_radio);
		// An array so the anonymous connection can set it; read once the wait below ends.
		final StreamingServiceInterface[] bound = new StreamingServiceInterface[1];
		activity.bindService(new Intent(activity, StreamingService.class), new ServiceConnection() {
			public void onServiceConnected(ComponentName name, IBinder binder) {
				bound[0] = (StreamingServiceInterface) binder;
			}

			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE);
		// Waits for both the binding and the first stream's notification, so playback has begun
		// before any test runs.
		AppStart.waitFor(() -> bound[0] != null && PLAYING_1.equals(ticker()));
		service = bound[0];
	}

	private Radio radio() {
		return ((RadioApplication) activity.getApplication()).getRadio();
	}

	/** The colour of the picture a DownloaderImageView or ImageView shows (0 while it has none). */
	private static int colour(View view) {
		// A download view keeps its picture in an inner view with id imageContent.
		ImageView image = view instanceof ImageView ? (ImageView) view : (ImageView) view.findViewById(R.id.imageContent);
		Drawable drawable = image.getDrawable();
		// Hidden or not yet holding a bitmap counts as 0, so waits can loop until the picture
		// arrives.
		return image.getVisibility() == View.VISIBLE && drawable instanceof BitmapDrawable
				? ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0) : 0;
	}

	private String ticker() {
		List<Notification> notes = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// null stands for no notification at all, which the tests read as nothing playing.
		return notes.isEmpty() ? null : String.valueOf(notes.get(0).tickerText);
	}

	private int playStopImage() {
		// The resource id the drawable was made from, so the play and stop pictures can be told
		// apart.
		return shadowOf(((ImageView) tab.findViewById(R.id.play_stop)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void stationGridShowsStreamsAndTapChangesStation() {
		GridView grid = tab.findViewById(R.id.gridView);
		View logo = tab.findViewById(R.id.image_logo);
		// Waits for the second logo in the grid and the large logo, since both load in the
		// background.
		AppStart.waitFor(() -> colour(grid.getChildAt(1).findViewById(R.id.stream_logo)) != 0 && colour(logo) != 0);
		assertEquals(2, grid.getChildCount());
		assertEquals("La Radio Plus", ((TextView) grid.getChildAt(0).findViewById(R.id.stream_name)).getText().toString());
		assertEquals("La Radio Plus Classique", ((TextView) grid.getChildAt(1).findViewById(R.id.stream_name)).getText().toString());
		assertEquals(LOGO_1, colour(grid.getChildAt(0).findViewById(R.id.stream_logo)));
		assertEquals(LOGO_2, colour(grid.getChildAt(1).findViewById(R.id.stream_logo)));
		assertEquals(LOGO_1, colour(logo));

		// Tapping the second station changes the large logo and the notification text.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AppStart.waitFor(() -> colour(logo) == LOGO_2 && "La Radio Plus - La Radio Plus Classique".equals(ticker()));
		assertEquals(LOGO_2, colour(logo));
		Stream second = radio().getStreams().get(1);
		assertSame(second, activity.getCurrentStream());
		// The activity and the service must hold the same Stream object, not a copy.
		assertSame(second, service.getCurrentStream());
		assertTrue(service.isStreamPlaying());
		assertEquals("La Radio Plus - La Radio Plus Classique", ticker());
	}

	@Test
	public void playStopTogglesTheStream() {
		assertEquals(R.drawable.button_stop, playStopImage());
		tab.findViewById(R.id.play_stop).performClick();
		assertFalse(service.isStreamPlaying());
		assertEquals(R.drawable.button_play, playStopImage());
		// Stopping also removes the notification.
		assertEquals(null, ticker());
		tab.findViewById(R.id.play_stop).performClick();
		assertTrue(service.isStreamPlaying());
		assertEquals(R.drawable.button_stop, playStopImage());
		AppStart.waitFor(() -> PLAYING_1.equals(ticker()));
		assertEquals(PLAYING_1, ticker());
	}

	@Test
	public void streamStopsWhenNoisyAndPausesForACall() {
		// Audio becoming noisy stops the stream, and the button shows play again.
		activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		AppStart.waitFor(() -> !service.isStreamPlaying());
		assertFalse(service.isStreamPlaying());
		assertEquals(R.drawable.button_play, playStopImage());

		tab.findViewById(R.id.play_stop).performClick();
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// An off-hook call pauses the stream; going back to idle resumes it on its own.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "0600000000");
		AppStart.waitFor(() -> !service.isStreamPlaying());
		assertFalse(service.isStreamPlaying());
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		AppStart.waitFor(service::isStreamPlaying);
		assertTrue(service.isStreamPlaying());
		assertEquals(R.drawable.button_stop, playStopImage());
	}

	@Test
	public void unreadableStreamShowsTheErrorToast() {
		Stream missing = new Stream();
		missing.setName("Absente");
		missing.setUrl("http://www.webradio-catalog.example/audio/missing.aac");
		// The stub server has no such file, so the player fails.
		activity.onStreamSelected(missing);
		AppStart.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.error_mediaplayer), ShadowToast.getTextOfLatestToast());
		assertFalse(service.isStreamPlaying());
		assertEquals(R.drawable.button_play, playStopImage());
		// After the error nothing plays and no notification is left.
		assertEquals(null, ticker());
	}

	/** A time zone whose clock reads 12:30 on the given day of this week now, as a phone set to that time */
	private static TimeZone zoneWhereNowIs(int dayOfWeek) {
		// Creating these after Locale.FRANCE is set makes the week start on Monday, so "this week"
		// is Monday to Sunday.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Calendar wanted = (Calendar) utc.clone();
		wanted.set(Calendar.DAY_OF_WEEK, dayOfWeek);
		wanted.set(Calendar.HOUR_OF_DAY, 12);
		wanted.set(Calendar.MINUTE, 30);
		// The offset is how far the wanted time lies from now: on Wednesday at 10:00 UTC, Saturday
		// 12:30 is 3 days 2.5 hours ahead, 268200000 ms, which fits an int since a week is
		// 604800000 ms.
		return new SimpleTimeZone((int) (wanted.getTimeInMillis() - utc.getTimeInMillis()), "phone");
	}

	@Test
	public void nowPlayingShowsSongCoverAndCurrentShow() {
		TextView artist = tab.findViewById(R.id.song_artist), title = tab.findViewById(R.id.song_title);
		View cover = tab.findViewById(R.id.cover), preCover = tab.findViewById(R.id.pre_cover);
		// Waits for the cover download before reading the song fields.
		AppStart.waitFor(() -> colour(cover) != 0);
		assertEquals("Les Exemples", artist.getText().toString());
		assertEquals("Le Premier Titre", title.getText().toString());
		assertEquals(COVER_1, colour(cover));
		assertEquals(View.GONE, preCover.getVisibility());
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DAY_OF_WEEK), hour = now.get(Calendar.HOUR_OF_DAY);
		ImageView show = tab.findViewById(R.id.showview1);
		// Index of the show the tab should show now: 2 on Saturday or Sunday, otherwise 0 before
		// noon and 1 from noon on.
		int current = day == Calendar.SATURDAY || day == Calendar.SUNDAY ? 2 : hour < 12 ? 0 : 1;
		assertSame(MainPagerActivity.imagelist.get(current), ((BitmapDrawable) show.getDrawable()).getBitmap());
		// on Saturday and Sunday at 12:30 the weekend show, whatever the phone's language
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		// The weekend check must not depend on the default language; both defaults are put back in
		// finally so later tests see the real zone and locale.
		Locale.setDefault(Locale.FRANCE);
		try {
			for (int weekend : new int[] { Calendar.SATURDAY, Calendar.SUNDAY }) {
				TimeZone.setDefault(zoneWhereNowIs(weekend));
				// Works the show out again from the default zone, now set so the clock reads 12:30
				// on that weekend day.
				RadioGridListFragment.currentShow();
				assertSame(MainPagerActivity.imagelist.get(2), ((BitmapDrawable) show.getDrawable()).getBitmap());
			}
		} finally {
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}

		activity.onStreamSelected(radio().getStreams().get(1));
		// The second stream's song has another artist and title, read once its data arrives.
		AppStart.waitFor(() -> "Quatuor Exemple".equals(artist.getText().toString()));
		assertEquals("Nocturne", title.getText().toString());
		assertEquals(View.GONE, cover.getVisibility());
		assertEquals(View.VISIBLE, preCover.getVisibility()); // the song has no <pochette> element
		assertEquals(R.drawable.defaultjacket, shadowOf(preCover.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aRadioTabMadeAgainShowsNoRecycledPictureAndItsPlayWaitsForTheService() {
		FragmentManager fragments = activity.getSupportFragmentManager();
		// Removing the fragment and adding a new instance gives a fresh view without going through
		// the activity.
		fragments.beginTransaction().remove(fragments.findFragmentById(R.id.tab_radio)).commitNow();
		fragments.beginTransaction().add(R.id.tab_radio, RadioGridListFragment.newInstance(0)).commitNow();
		View again = fragments.findFragmentById(R.id.tab_radio).getView();
		Drawable show = ((ImageView) again.findViewById(R.id.showview1)).getDrawable();
		// The show picture may be absent, but a bitmap that is there must not be recycled.
		assertTrue(show == null || !((BitmapDrawable) show).getBitmap().isRecycled());
		// The click comes before the new fragment has the service; playback must still begin once
		// it is bound.
		again.findViewById(R.id.play_stop).performClick(); // before the service is bound
		AppStart.waitFor(service::isStreamPlaying);
		assertTrue(service.isStreamPlaying());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as the phone does: no picture from what is no image
	public void aJacketAddressThatAnswersNoImageGivesNoPicture() throws Exception {
		RadioGridListFragment fragment = new RadioGridListFragment();
		// Starts as a real bitmap, so null afterwards shows the method returned null and not that
		// it never ran.
		Bitmap[] jacket = { Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888) };
		Thread download = new Thread(() -> jacket[0] = fragment.downloadImageJacket("http://www.webradio-catalog.example/xml/shows.xml"));
		// A daemon thread, so a hung download cannot keep the test run alive; join caps the wait
		// at 10 s and isAlive then fails the test.
		download.setDaemon(true);
		download.start();
		download.join(10000);
		assertFalse(download.isAlive());
		assertEquals(null, jacket[0]);
	}

	@Test
	public void playlistTabListsSongsAndButtonsSwitchTabs() {
		ListView songs = activity.findViewById(R.id.tab_playlist).findViewById(R.id.listView);
		// Three rows, and the first row's cover loaded.
		AppStart.waitFor(() -> songs.getChildCount() == 3 && colour(songs.getChildAt(0).findViewById(R.id.cover)) != 0);
		assertEquals(COVER_1, colour(songs.getChildAt(0).findViewById(R.id.cover)));
		// The second song has no cover, so its row shows the default jacket background.
		assertEquals(R.drawable.defaultjacket, shadowOf(songs.getChildAt(1).findViewById(R.id.cover).getBackground()).getCreatedFromResId());
		String[][] expected = { { "14:32", "Les Exemples", "Le Premier Titre" },
				{ "14:28", "Anonyme", "Sans Pochette" }, { "14:24", "Duo Modèle", "Le Troisième Titre" } };
		for (int i = 0; i < 3; i++) {
			View item = songs.getChildAt(i);
			assertEquals(expected[i][0], ((TextView) item.findViewById(R.id.time)).getText().toString());
			assertEquals(expected[i][1], ((TextView) item.findViewById(R.id.artist)).getText().toString());
			assertEquals(expected[i][2], ((TextView) item.findViewById(R.id.song)).getText().toString());
		}
		// the first row given again for the song without a cover: its cover goes
		View reused = songs.getAdapter().getView(1, songs.getChildAt(0), songs);
		// Lets any pending cover work run, so a late picture would show up before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// The recycled row must drop the first song's cover.
		assertEquals(0, colour(reused.findViewById(R.id.cover)));
		tab.findViewById(R.id.playlist).performClick();
		// The playlist button goes to tab 4 and the back button in that tab returns to tab 0.
		assertEquals(4, MainPagerActivity.tabHost.getCurrentTab());
		activity.findViewById(R.id.tab_playlist).findViewById(R.id.retour).performClick();
		assertEquals(0, MainPagerActivity.tabHost.getCurrentTab());
	}

	@Test
	public void callAndSmsButtons() {
		tab.findViewById(R.id.phone).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call button dials the radio's phone number straight away.
		assertEquals("tel:0102030405", call.getDataString());

		// For each SMS choice, the text the edit box starts with and the text sent; an empty
		// message goes out as "(message vide)".
		String[][] sent = { { "JEU", "JEU 42" }, { "", "(message vide)" } };
		for (int choice = 0; choice < 2; choice++) {
			tab.findViewById(R.id.sms).performClick();
			// Picks one SMS choice; a second dialog then opens to edit the text.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
			AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
			EditText text = (EditText) shadowOf(edit).getView();
			assertEquals(sent[choice][0], text.getText().toString());
			text.setText(choice == 0 ? "JEU 42" : "");
			edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Choice 0 goes to 71000 and choice 1 to 71001.
			assertEquals(choice == 0 ? "71000" : "71001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
			assertEquals(sent[choice][1], shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		}

		// With no phone number and no SMS choices, the rebuilt view must hide both buttons.
		radio().setPhonenumber("");
		radio().getSmsList().clear();
		FragmentManager fragments = activity.getSupportFragmentManager();
		Fragment radioTab = fragments.findFragmentById(R.id.tab_radio);
		fragments.beginTransaction().detach(radioTab).commitNow();
		fragments.beginTransaction().attach(radioTab).commitNow();
		assertEquals(View.INVISIBLE, radioTab.getView().findViewById(R.id.phone).getVisibility());
		assertEquals(View.INVISIBLE, radioTab.getView().findViewById(R.id.sms).getVisibility());
	}

	@Test
	public void shareSendsTheCurrentSong() {
		// Waits until the song is known, since the share carries its artist and title.
		AppStart.waitFor(() -> "Les Exemples".equals(((TextView) tab.findViewById(R.id.song_artist)).getText().toString()));
		tab.findViewById(R.id.share).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		// The share screen is built from the very intent the share button started.
		ToLikeFb post = Robolectric.buildActivity(ToLikeFb.class, share).setup().get();
		assertEquals("stream.publish", Facebook.getLastDialogAction());
		assertEquals("Les Exemples", Facebook.getLastDialogParams().getString("caption"));
		assertEquals("Le Premier Titre", Facebook.getLastDialogParams().getString("description"));
		// The picture shared is the song cover's address.
		assertEquals("http://www.webradio-catalog.example/img/cover-1.png", Facebook.getLastDialogParams().getString("picture"));
		assertTrue(Facebook.getLastDialogParams().getString("actions").contains("Télécharger La Radio Plus"));
		// The share screen opens its dialog and then finishes.
		assertTrue(post.isFinishing());
	}

	@Test
	public void bannerShownThenHiddenAndToggledByTheAdButton() {
		View ad = ((ViewGroup) tab.findViewById(R.id.layoutPub)).getChildAt(0), button = tab.findViewById(R.id.adbutton);
		// The banner shows at first and the ad button does not respond.
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertFalse(button.isClickable());
		// Eleven simulated seconds later the banner is hidden and the button responds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(View.GONE, ad.getVisibility());
		assertTrue(button.isClickable());
		// Each press toggles the banner, which the next second of idling shows.
		button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, ad.getVisibility());
		button.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void pageViewsAreLogged() {
		List<String> pages = GoogleAnalyticsTracker.getInstance().getPages();
		assertEquals("UA-00000000-1", GoogleAnalyticsTracker.getInstance().getAccount());
		// The pages since this launch include the four logged while the app started; the list is
		// the assertion's message.
		assertTrue(pages.toString(), pages.subList(pagesBefore, pages.size()).containsAll(List.of("radioList", "now_playing", "radioPlay", "playlist")));
		int before = pages.size();
		GridView grid = tab.findViewById(R.id.gridView);
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		tab.findViewById(R.id.share).performClick();
		// Changing station and sharing log exactly these two pages, in this order, right after the
		// earlier ones.
		assertEquals(List.of("radio_stream_changed", "share"), GoogleAnalyticsTracker.getInstance().getPages().subList(before, before + 2));
	}
}
