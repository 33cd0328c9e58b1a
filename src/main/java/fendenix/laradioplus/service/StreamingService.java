/*
 * Background playback service that plays either a live radio stream through AACPlayer or a podcast
 * enclosure through MediaPlayer, depending on the current mode. Clients bind to get
 * StreamingServiceBinder, set the mode and a stream or episode, then call play(), which opens the
 * source on a worker thread. stop() and the error paths reset the shared flags isStreamPlaying,
 * isStreamBuffering and mediaPlayerPrepared. Flag changes go to the registered
 * StreamingServiceCallback listeners, and an ongoing notification with ID 0 mirrors the state. A
 * phone-state listener and an audio-becoming-noisy receiver, registered in onCreate and removed in
 * onDestroy, stop playback around calls and resume it afterwards.
 */
package fendenix.laradioplus.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.spoledge.aacdecoder.AACPlayer;

import fendenix.laradioplus.MainPagerActivity;
import fendenix.laradioplus.PodcastEpisodeListFragment;
import fendenix.laradioplus.R;
import fendenix.laradioplus.data.PodcastEpisode;
import fendenix.laradioplus.data.Stream;

import java.util.ArrayList;
import java.util.List;

public class StreamingService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
	@Override
	public IBinder onBind(Intent intent) {
		return streamingServiceBinder;
	}

	private WifiManager.WifiLock wifiLock;
	private MediaPlayer mediaPlayer;
	/**
	 * Set once the MediaPlayer is prepared, either after prepare() in play() or in onPrepared;
	 * stop() stops and resets the MediaPlayer only while this is true.
	 */
	private boolean mediaPlayerPrepared;
	private AACPlayer aacPlayer;
	private Stream currentStream;
	private PodcastEpisode currentEpisode;
	/**
	 * Index into currentEpisode.getEnclosures() of the part to play; the notification shows it
	 * 1-based.
	 */
	private int currentEpisodeEnclosure;
	private StreamingServiceMode currentMode;
	private String radioName;
	private BroadcastReceiver noisyReceiver;
	/**
	 * Stays null until the first addStatusCallback call.
	 */
	private List<StreamingServiceCallback> streamingServiceCallbacks;
	private StreamingServiceBinder streamingServiceBinder = new StreamingServiceBinder();
	private boolean isStreamPlaying = false;
	private boolean isStreamBuffering = false;
	/**
	 * Set only when the phone-state listener stops playback for a call, so the idle state resumes
	 * only playback that the listener interrupted.
	 */
	private boolean isStreamPaused = false;

	@Override
	public void onCreate() {
		super.onCreate();

		mediaPlayerPrepared = false;
		currentMode = StreamingServiceMode.MODE_RADIO;
		isStreamPlaying = false;
		mediaPlayer = new MediaPlayer();
		aacPlayer = new AACPlayer();

		TelephonyManager tmgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tmgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// ACTION_AUDIO_BECOMING_NOISY arrives when output is about to move to the speaker, for
		// example when headphones are unplugged; playback stops instead of continuing aloud.
		noisyReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(
						AudioManager.ACTION_AUDIO_BECOMING_NOISY))
					streamingServiceBinder.stop();
			}
		};

		IntentFilter intentFilter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(noisyReceiver, intentFilter);

	}

	/**
	 * Example: while playing, a call ringing at ring volume 0 leaves playback on; answering it
	 * (OFFHOOK) stops playback and marks it paused; hanging up (IDLE) calls play() and clears the
	 * mark. If the user stopped playback before the call, isStreamPaused stays false and nothing
	 * resumes.
	 */
	private PhoneStateListener phoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// signifie appel entrant
			// On ne bouge que si le MediaPlayer est en marche
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				int ringvolume = audioManager
						.getStreamVolume(AudioManager.STREAM_RING);

				// seulement si la sonnerie est audible
				if (ringvolume > 0) {
					if (isStreamPlaying) {
						isStreamPlaying = false;
						isStreamPaused = true;
						streamingServiceBinder.stop();
					}
				}
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				if (isStreamPlaying) {
					isStreamPlaying = false;
					isStreamPaused = true;
					streamingServiceBinder.stop();
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (!isStreamPlaying) {
					if (isStreamPaused) {
						streamingServiceBinder.play();
						isStreamPaused = false;
					}
				}
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed; playback does
		// not restart, because neither onCreate nor this method calls play().
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		mediaPlayer.stop();
		mediaPlayer.reset();
		mediaPlayer.release();
		aacPlayer.stop();
		clearNotification();
		isStreamPlaying = false;
		// Releasing a Wi-Fi lock that is not held throws, and this catch swallows it.
		try {
			if (wifiLock != null)
				wifiLock.release();
		} catch (Exception ex) {
		}

		unregisterReceiver(noisyReceiver);
	}

	/**
	 * Returned from onBind; its methods read and write the enclosing service's fields directly.
	 */
	public class StreamingServiceBinder extends Binder implements
			StreamingServiceInterface {
		@Override
		public boolean isStreamPlaying() {
			return isStreamPlaying;
		}

		@Override
		public boolean isStreamBuffering() {
			return isStreamBuffering;
		}

		@Override
		public Stream getCurrentStream() {
			return currentStream;
		}

		@Override
		public void setCurrentStream(Stream stream) {
			currentStream = stream;
		}

		/**
		 * The playing and buffering flags are set first, so the notification shows the buffering
		 * text and listeners hear about it before any network work. The source is then opened on a
		 * new thread because prepare() and stream opening block.
		 */
		@Override
		public void play() {
			isStreamPlaying = true;
			isStreamBuffering = true;
			showNotification();

			notifyBufferingChange();
			notifyStatusChange();

			// Each play stops the old AACPlayer and replaces it with a fresh one.
			if (aacPlayer != null) {
				aacPlayer.stop();
				aacPlayer = null;
				aacPlayer = new AACPlayer();
			}

			new Thread(new Runnable() {
				public void run() {
					try {
						mediaPlayerPrepared = false;
						mediaPlayer.reset();

						// Radio mode passes the URL to AACPlayer asynchronously; podcast mode
						// prepares the MediaPlayer synchronously on this worker thread.
						if (currentMode == StreamingServiceMode.MODE_RADIO) {
							aacPlayer.playAsync(currentStream.getUrl());
						} else {
							mediaPlayer.setDataSource(currentEpisode
									.getEnclosures()
									.get(currentEpisodeEnclosure));
							mediaPlayer.prepare();
							// stop() skips a player still preparing: it starts only if no stop came meanwhile
							if (isStreamPlaying) {
								mediaPlayerPrepared = true;
								mediaPlayer.start();
							}
						}

						// This is false if stop() ran during preparation. Otherwise the code sets
						// the wake mode and listeners, acquires a new Wi-Fi lock and reports
						// buffering as finished. In radio mode this happens as soon as playAsync
						// returns.
						if (isStreamPlaying) {
							mediaPlayer.setWakeMode(
									getApplicationContext(),
									android.os.PowerManager.PARTIAL_WAKE_LOCK);

							mediaPlayer.setOnPreparedListener(StreamingService.this);
							mediaPlayer
									.setOnCompletionListener(StreamingService.this);
							mediaPlayer.setOnErrorListener(StreamingService.this);

							WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
							wifiLock = wm
									.createWifiLock(
											WifiManager.WIFI_MODE_FULL,
											"mylock");
							wifiLock.acquire();

							isStreamBuffering = false;
							notifyBufferingChange();
							showNotification();
						}
					} catch (Exception ex) {
						mediaPlayerPrepared = false;
						ex.printStackTrace();
						// The error is posted to errorHandler so that the Toast and the state
						// reset run on the thread that created the binder, which is the service's
						// main thread.
						errorHandler.sendEmptyMessage(0);
					}
				}
			}).start();
		}

		/**
		 * Resets all three flags, notifies listeners, removes the notification and the Wi-Fi lock,
		 * then calls the binder's die(), which goes through stop().
		 */
		public Handler errorHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Fermeture du panneau de direct en mode podcast
				if (MainPagerActivity.podcastOpenCount >= 1) {
					PodcastEpisodeListFragment.buttongone
							.setVisibility(View.INVISIBLE);
				}
				// Affichage du message d'erreur
				Toast toast = Toast.makeText(StreamingService.this,
						getString(R.string.error_mediaplayer),
						Toast.LENGTH_LONG);
				toast.show();
				// Suite à l'arrêt de AACPlayer on s'assure de mettre les
				// variables à false
				isStreamPlaying = false;
				isStreamBuffering = false;
				mediaPlayerPrepared = false;
				notifyBufferingChange();
				notifyStatusChange();
				clearNotification();
				try {
					if (wifiLock != null)
						wifiLock.release();
				} catch (Exception ex) {
				}
				die();
			}
		};

		/**
		 * The MediaPlayer is stopped only when prepared, because stopping one that is idle or
		 * still preparing is an invalid state. Exceptions are swallowed so that the flags and the
		 * notification are still reset below.
		 */
		@Override
		public void stop() {
			try {
				if (mediaPlayerPrepared) {
					mediaPlayer.stop();
					mediaPlayer.reset();
				}

				aacPlayer.stop();

				if (wifiLock != null)
					wifiLock.release();
			} catch (Exception ex) {
			}

			mediaPlayerPrepared = false;
			isStreamPlaying = false;

			notifyStatusChange();
			clearNotification();
		}

		@Override
		public void addStatusCallback(StreamingServiceCallback callback) {
			if (streamingServiceCallbacks == null)
				streamingServiceCallbacks = new ArrayList<StreamingServiceCallback>();

			// Duplicates are allowed: a callback added twice is notified twice, and
			// removeStatusCallback removes one occurrence.
			streamingServiceCallbacks.add(callback);
		}

		@Override
		public void removeStatusCallback(StreamingServiceCallback callback) {
			if (streamingServiceCallbacks != null)
				streamingServiceCallbacks.remove(callback);
		}

		@Override
		public void setRadioName(String _name) {
			radioName = _name;
		}

		/**
		 * Delegates to stop(), unlike the service's own die(), which neither stops the players nor
		 * notifies listeners.
		 */
		@Override
		public void die() {
			stop();
		}

		@Override
		public void setMode(StreamingServiceMode _mode) {
			currentMode = _mode;
		}

		@Override
		public void setEpisode(PodcastEpisode _episode, int _enclosureId) {
			currentEpisode = _episode;
			currentEpisodeEnclosure = _enclosureId;
		}

		@Override
		public MediaPlayer getMediaPlayer() {
			return mediaPlayer;
		}

		@Override
		public StreamingServiceMode getMode() {
			return currentMode;
		}

		@Override
		public PodcastEpisode getEpisode() {
			return currentEpisode;
		}

		@Override
		public int getEnclosureNumber() {
			return currentEpisodeEnclosure;
		}

		@Override
		public boolean isMediaPlayerPrepared() {
			return mediaPlayerPrepared;
		}
	}

	private void notifyStatusChange() {
		try {
			for (StreamingServiceCallback streamingServiceCallback : streamingServiceCallbacks)
				streamingServiceCallback.onStreamingStatusChange(isStreamPlaying);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the caller's thread; play() calls it from its worker thread, so callbacks can be
	 * invoked off the main thread.
	 */
	private void notifyBufferingChange() {
		try {
			for (StreamingServiceCallback streamingServiceCallback : streamingServiceCallbacks)
				streamingServiceCallback.onBufferingStatusChange(isStreamBuffering);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces notification 0 with an ongoing one. Radio mode needs both currentStream and
	 * radioName; without them the old notification is only cleared. Example: an episode with three
	 * enclosures at index 1 gets the title "<subtitle> - <part> 2". While buffering, the ticker
	 * and the body show the buffering string.
	 */
	private void showNotification() {
		clearNotification();

		String ticker;
		String title;
		String content;

		if (currentMode.equals(StreamingServiceMode.MODE_RADIO)) {
			if (currentStream == null || radioName == null)
				return;

			ticker = radioName + " - " + currentStream.getName();
			title = radioName;
			content = currentStream.getName();
		} else {
			if (currentEpisode == null)
				return;

			title = currentEpisode.getSubtitle();
			content = currentEpisode.getSummary();
			ticker = title + " " + content;

			if (title == null)
				title = "";

			if (currentEpisode.getEnclosures().size() > 1) {
				StringBuilder builder = new StringBuilder(title);
				builder.append(" - ");
				builder.append(getString(R.string.part));
				builder.append(" ");
				builder.append(currentEpisodeEnclosure + 1);
				title = builder.toString();
			}
		}

		if (isStreamBuffering)
			ticker = content = getString(R.string.buffering);

		NotificationManager mgr = (NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
		Notification note = new Notification(R.drawable.icon, ticker,
				System.currentTimeMillis());
		note.flags |= Notification.FLAG_NO_CLEAR;
		note.flags |= Notification.FLAG_ONGOING_EVENT;

		Intent intent = new Intent(this, MainPagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, 0);

		note.setLatestEventInfo(this, title, content, pi);
		mgr.notify(0, note);
	}

	/**
	 * Cancels the same ID 0 that showNotification posts.
	 */
	private void clearNotification() {
		((NotificationManager) getSystemService(getApplicationContext().NOTIFICATION_SERVICE))
				.cancel(0);
	}

	/**
	 * play() prepares synchronously and registers this listener only afterwards, so it does not
	 * fire for that preparation.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		mediaPlayerPrepared = true;
		isStreamBuffering = false;
		notifyBufferingChange();
	}

	/**
	 * At the end of a podcast enclosure, all flags are cleared and listeners are told; the die()
	 * called here is the service's own method.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mediaPlayerPrepared = false;
		isStreamBuffering = false;
		isStreamPlaying = false;
		notifyBufferingChange();
		notifyStatusChange();
		clearNotification();
		die();
	}

	/**
	 * Prints the current stack trace for logging, then clears the flags and the notification
	 * without stopping the players or notifying listeners.
	 */
	public void die() {
		new Exception().printStackTrace();
		mediaPlayerPrepared = false;
		isStreamPlaying = false;
		clearNotification();
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mediaPlayerPrepared = false;
		isStreamBuffering = false;
		isStreamPlaying = false;
		notifyBufferingChange();
		notifyStatusChange();
		clearNotification();
		die();
		return true;
	}
}
