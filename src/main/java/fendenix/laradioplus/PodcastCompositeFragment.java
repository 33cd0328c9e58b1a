/*
 * Runs the podcast screen: a child PodcastListFragment in podcastCompositeList, a now-playing
 * panel with play/stop buttons, a seek bar and time labels, and a banner ad. onCreate starts and
 * binds StreamingService only when the application has a Radio; on connection the fragment
 * registers as status callback and replays the current playing status. onStreamingStatusChange
 * shows or hides the panel and starts a once-per-second runnable on the main handler that mirrors
 * the service's MediaPlayer into the seek bar and labels until continueSeekUpdater goes false. A
 * Timer reloads the ad every 40 seconds; each received ad stays 10 seconds, slides away, and
 * adbutton then toggles it.
 */
package fendenix.laradioplus;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;

import fendenix.laradioplus.data.PodcastEpisode;
import fendenix.laradioplus.data.Radio;
import fendenix.laradioplus.service.StreamingService;
import fendenix.laradioplus.service.StreamingServiceCallback;
import fendenix.laradioplus.service.StreamingServiceInterface;
import fendenix.laradioplus.service.StreamingServiceMode;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Podcast composite fragment
 */
public class PodcastCompositeFragment extends Fragment implements
		StreamingServiceCallback, SeekBar.OnSeekBarChangeListener,
		View.OnClickListener, AdListener {
	private View view;
	private TextView podcastTitle;
	/**
	 * Static, so shared by all instances; each onCreateView reassigns it.
	 */
	static RelativeLayout nowPlayingLayout;
	private SeekBar seekBar;
	private ProgressBar progressbar;
	private ImageView podcastPlay;
	private ImageView podcastStop;
	private Timer adTimer;
	private DfpAdView adView;
	private AdRequest adRequest;
	private MediaPlayer mediaPlayer;
	private ServiceConnection serviceConnection;
	private StreamingServiceInterface boundStreamingService;
	private Handler handler;
	private Runnable seekUpdater;
	/**
	 * Read by seekUpdater on each tick; when false the runnable stops reposting itself and clears
	 * seekUpdater.
	 */
	private boolean continueSeekUpdater;
	/**
	 * Last duration seen; the seek bar maximum and total-time label are rewritten only when it
	 * changes, so setting it to 0 forces a refresh.
	 */
	private int lastDuration;
	/**
	 * Incremented each time the panel fades in.
	 */
	static int nowPlayingShownCount = 0;
	private TextView podcastSummary;
	private TextView podcastTimeEplased;
	private TextView podcastTimeRemaining;
	private ImageView adbutton;
	/**
	 * Gates the play/pause button; it is set only by bufferingFinished once the player is running.
	 */
	private boolean download_finished = false;
	
	private LinearLayout layoutPub;
	/**
	 * Whether the banner is currently slid in; flipped by adbutton and by the post-ad countdown.
	 */
	private boolean displayedAd = true;

	public static PodcastCompositeFragment newInstance(int index) {
		PodcastCompositeFragment f = new PodcastCompositeFragment();
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach precedes onCreate, so on a first attach this is null and registration happens
		// in onServiceConnected instead.
		if (boundStreamingService != null) {
			boundStreamingService.addStatusCallback(this);
		}

		if (activity instanceof RadioApplication.AnalyticsLogger) {
			((RadioApplication.AnalyticsLogger) activity).logAnalytics("podcastList");
		} else {
			throw new RuntimeException(
					"Activity must implement AnalyticsLogger");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The seek loop ends on its next tick; the runnable checks this flag.
		continueSeekUpdater = false;
		if (boundStreamingService != null) {
			boundStreamingService.removeStatusCallback(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread in onCreate, so seek updates run on the UI thread.
		this.handler = new Handler();
		continueSeekUpdater = false;
		this.serviceConnection = new ServiceConnection() {
			public void onServiceConnected(ComponentName arg, IBinder service) {
				boundStreamingService = (StreamingServiceInterface) service;
				boundStreamingService.addStatusCallback(PodcastCompositeFragment.this);
				// Any exception, for instance when getRadio() returns null, is swallowed so the
				// status replay below still runs.
				try {
					Radio radio = ((RadioApplication) getActivity().getApplication()).getRadio();
					boundStreamingService.setRadioName(radio.getName());
				} catch (Exception e) {
				}
				// Replays the current status so playback already in progress shows in the panel.
				onStreamingStatusChange(boundStreamingService.isStreamPlaying());
			}

			public void onServiceDisconnected(ComponentName className) {
				boundStreamingService = null;
			}
		};

		// Without a Radio nothing is bound, boundStreamingService stays null and playPodcast
		// returns early.
		if (((RadioApplication) getActivity().getApplication()).getRadio() != null) {
			// Starting the service as well as binding keeps it running after this fragment
			// unbinds.
			getActivity().startService(
					new Intent(getActivity(), StreamingService.class));
			getActivity().bindService(new Intent(getActivity(), StreamingService.class), serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// unbindService throws when nothing was bound, as happens when there was no Radio, so
			// the exception is ignored.
			getActivity().unbindService(serviceConnection);
		} catch (Exception e) {
		}
		continueSeekUpdater = false;
		adTimer.cancel();
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// Cancelling the Timer stops further ad loads for the destroyed view.
		adTimer.cancel();
		
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.podcast_composite_fragment, container, false);
	
		//View 
		podcastTitle = (TextView) view.findViewById(R.id.podcastName);
		podcastSummary = (TextView) view.findViewById(R.id.podcastSummary);
		podcastTimeEplased = (TextView) view.findViewById(R.id.podcastTimeEplased);
		podcastTimeRemaining = (TextView) view.findViewById(R.id.podcastTimeRemaining);
		progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
		
		Drawable dPlay = getResources().getDrawable(R.drawable.button_play);
		Drawable dPause = getResources().getDrawable(R.drawable.button_pause);
		Drawable dStop = getResources().getDrawable(R.drawable.button_stop);
		
		//Inverse color if necessary
		Radio radio = ((RadioApplication)getActivity().getApplication()).getRadio();
		if(radio != null){
			if(radio.isInvertedText()) {
				//Inverse couleur des boutons
				dPlay.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);
				dPause.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);
				dStop.setColorFilter(0xFF000000, PorterDuff.Mode.SRC_ATOP);
				
				podcastTitle.setTextColor(0xFF000000);
				podcastSummary.setTextColor(0xFF000000);
				podcastTimeEplased.setTextColor(0xFF000000);
				podcastTimeRemaining.setTextColor(0xFF000000);
			}else {
				dPlay.setColorFilter(null);
				dPause.setColorFilter(null);
				dStop.setColorFilter(null);
				
			}
		}	
				
		// Drops any previous runnable so this view gets a fresh one; onStreamingStatusChange
		// builds one only while seekUpdater is null.
		continueSeekUpdater = false;
		
		
		handler.removeCallbacks(seekUpdater);
		seekUpdater = null;
		
		nowPlayingLayout = (RelativeLayout) view.findViewById(R.id.podcastNowPlayingLayout);
		seekBar = (SeekBar) view.findViewById(R.id.podcastSeekBar);
		seekBar.setOnSeekBarChangeListener(this);
		
		//Transparent slider thumb
		Drawable d = new ColorDrawable();
		// A fully transparent thumb, so the seek bar reads as a progress line but still takes
		// touches.
		d.setAlpha(0); 
		seekBar.setThumb(d);
		
		podcastPlay = (ImageView) view.findViewById(R.id.podcastPlay);
		podcastStop = (ImageView) view.findViewById(R.id.podcastStop);
		podcastPlay.setOnClickListener(this);
		podcastStop.setOnClickListener(this);
		
		// Hidden until a status change with a known episode shows it.
		nowPlayingLayout.setVisibility(View.GONE);
		// A null name with POP_BACK_STACK_INCLUSIVE pops the whole back stack of the activity's
		// fragment manager before the list is replaced.
		getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.podcastCompositeList, PodcastListFragment.newInstance(this));
		ft.commit();
		// Binding completes asynchronously, so this branch covers a view recreated while the
		// service is already bound and playing a podcast.
		if((boundStreamingService != null) && (boundStreamingService.isStreamPlaying())){
			if(boundStreamingService.getMode().equals(StreamingServiceMode.MODE_PODCAST)){
				onStreamingStatusChange(true);
				

			}
		}
		// Hides PodcastListFragment's static buttontobegone view once MainPagerActivity's
		// isalreadypass flag is set.
		if(MainPagerActivity.isalreadypass)PodcastListFragment.buttontobegone.setVisibility(View.GONE);
		
		
		//Go for the pub
		adbutton = (ImageView) view.findViewById(R.id.adbutton);
		adbutton.setOnClickListener(this);
		// Disabled until the first ad's 10-second display ends in onReceiveAd.
		adbutton.setClickable(false);
		
		// The ad unit path is "/" + network code + "/" + banner unit; with no Radio the unit id is
		// null.
		adView = new DfpAdView(getActivity(), AdSize.BANNER, radio == null ? null : "/"+radio.getnetwork_code()+"/"+radio.getad_unit_banner());
    	adView.setAdListener(this);
		adRequest = new AdRequest();
		
    	// Start loading the ad in the background.
    	adTimer = new Timer();

    	// Timer tasks run off the UI thread, so each tick posts loadAd to the main looper; the
    	// first load is immediate, then every 40000 ms.
    	adTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Handler refresh = new Handler(Looper.getMainLooper());
				refresh.post(new Runnable() {
				public void run()
				{
					adView.loadAd(adRequest);
				}
				});
			}
		}, 0, /**40 secondes*/ 1000*40);
		
		layoutPub = (LinearLayout) view.findViewById(R.id.layoutPub);
		layoutPub.addView(adView);
		
		return view;
	}
	
	
	
	//Gestion du player
	public void onStreamingStatusChange(boolean status) {
		
		// A no-op until the first onCreateView sets the static layout.
		if (nowPlayingLayout != null) {
			if (!status) {
				nowPlayingLayout.clearAnimation();
				nowPlayingLayout.setVisibility(View.GONE);
				podcastPlay.setImageResource(R.drawable.button_play);
				mediaPlayer = null;
			} else {
				// The true branch needs a bound service; both callers in this class reach it only
				// when boundStreamingService is set.
				PodcastEpisode episode = boundStreamingService.getEpisode();
				if (episode == null) {
					nowPlayingLayout.clearAnimation();
					nowPlayingLayout.setVisibility(View.GONE);
				} else {
					// Multi-part episodes get a 1-based part suffix: subtitle "Morning", 3
					// enclosures and enclosure number 1 give "Morning - " + the part string + "
					// 2".
					StringBuilder builder = new StringBuilder(episode.getSubtitle() == null ? "" : episode.getSubtitle());
                    if (episode.getEnclosures().size() > 1) {
                    	builder.append(" - ");
                        builder.append(getString(R.string.part));
                        builder.append(" ");
                        builder.append(boundStreamingService.getEnclosureNumber() + 1);
                    }

                    podcastTitle.setText(builder.toString());
                    podcastSummary.setText(episode.getSummary());
                    
                    
                			
					Animation fadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
					fadeIn.setDuration(1000);
					nowPlayingLayout.startAnimation(fadeIn);
					nowPlayingLayout.setVisibility(View.VISIBLE);
					nowPlayingShownCount++;

					// Cached so the seek loop, onClick and onProgressChanged can reach the player;
					// the false branch clears it.
					mediaPlayer = boundStreamingService.getMediaPlayer();

					if (mediaPlayer.isPlaying()) {
						podcastPlay.setImageResource(R.drawable.button_pause);
					} else {
						podcastPlay.setImageResource(R.drawable.button_play);
					}
					
					// Keeps a single seek loop running at a time.
					if (seekUpdater == null) {
						continueSeekUpdater = true;
						lastDuration = 0;
						seekUpdater = new Runnable() {
							@Override
							public void run() {
								// Reposting before the work keeps the loop alive even if the
								// update below fails; when stopped, clearing seekUpdater lets the
								// next status change start a new loop.
								if(continueSeekUpdater)
									handler.postDelayed(this, 1000);
								else
									seekUpdater = null;
								
								// Duration and position are read only after the service reports
								// the player prepared.
								if ((mediaPlayer != null) && (boundStreamingService.isMediaPlayerPrepared())) {
					                try {
										int duration = mediaPlayer.getDuration();
					                    int pos = mediaPlayer.getCurrentPosition();

					                    if(lastDuration != duration) {
					                    	lastDuration = duration;
					                    	// The maximum is in milliseconds so progress values
					                    	// map directly onto seekTo positions.
					                    	seekBar.setMax(mediaPlayer.getDuration());
					                    	
					                    	//Duration
											String seconds = Integer.toString((duration / 1000) % 60);
											if(seconds.length() < 2) seconds = "0" + seconds;
											
											String minutes = Integer.toString((duration / 1000) / 60);
											if(minutes.length() < 2) minutes = "0" + minutes;
											
											podcastTimeRemaining.setText(minutes + ":" + seconds);
					                    }
					                    
					                    //Current position 
					                    String eplasedSeconds = Integer.toString((pos / 1000) % 60);
										if(eplasedSeconds.length() < 2) eplasedSeconds = "0" + eplasedSeconds;
										
										String eplasedMinutes = Integer.toString((pos / 1000) / 60);
										if(eplasedMinutes.length() < 2) eplasedMinutes = "0" + eplasedMinutes;
										
										podcastTimeEplased.setText(eplasedMinutes + ":" + eplasedSeconds);
					                    
										// Progress is set from code, so onProgressChanged sees
										// fromTouch false and does not seek.
										seekBar.setProgress(mediaPlayer.getCurrentPosition());
									
					                 
					                } catch (Exception e) {}
								}
							}
						};
						handler.post(seekUpdater);
					}
				}
			}
		}
	}

	/**
	 * The status argument is not passed on; the handler checks the player itself.
	 */
	@Override
	public void onBufferingStatusChange(boolean status) {
		//Chargement termine, on arrete l'animaton du progressbar
		bufferingFinished.sendEmptyMessage(0);
		
	}

	public Handler bufferingFinished = new Handler() {
		public void handleMessage(Message msg) {
			
			
			// If the player is not yet running, the progress bar stays visible and play/pause
			// stays locked.
			if ((mediaPlayer != null) && (mediaPlayer.isPlaying())) {
				//Lance et pret a ecouter
				progressbar.setVisibility(View.GONE);
				podcastPlay.setImageResource(R.drawable.button_pause);
				download_finished = true;
				}
	    }
	};
	
	public void playPodcast(PodcastEpisode episode, int enclosureId) {
		// Also null when there is no Radio, because the service is then never bound.
		if (boundStreamingService == null) return; // not bound yet, or no radio to play
		((MainPagerActivity)getActivity()).logAnalytics("podcast_play");

		// Resets the display; lastDuration 0 makes the first tick rewrite the seek bar maximum and
		// total time.
		lastDuration = 0;
		seekBar.setProgress(0);
		podcastTimeEplased.setText("00:00");
		podcastTimeRemaining.setText("00:00");
		
		// Stop runs before mode and episode are changed, and play comes last so it uses the new
		// settings.
		boundStreamingService.stop();
		boundStreamingService.setMode(StreamingServiceMode.MODE_PODCAST);
		boundStreamingService.setEpisode(episode, enclosureId);
		boundStreamingService.play();

		RadioApplication.AnalyticsLogger logger = ((RadioApplication.AnalyticsLogger) getActivity());
		logger.logAnalytics("podcastPlay");
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
		// fromTouch filters out the seek loop's own setProgress calls, which would otherwise seek
		// every second.
		if ((mediaPlayer != null) && (fromTouch)) {
			mediaPlayer.seekTo(progress);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		//Analayse du bouton press
		if (v == podcastPlay){
			
			// Play/pause does nothing until bufferingFinished has seen the player running.
			if (download_finished)
			{
			if ((mediaPlayer != null) && (mediaPlayer.isPlaying())){
				podcastPlay.setImageResource(R.drawable.button_play);
				mediaPlayer.pause();
				
			}else if (mediaPlayer != null){
				podcastPlay.setImageResource(R.drawable.button_pause);
				mediaPlayer.start();
				}
			}
		}
		
		if(v == adbutton){
			
			
			if(displayedAd){
				// Slides the banner container down by the ad's height over 500 ms and hides the ad
				// when the slide ends.
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, adView.getHeight());
				ta.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						adView.setVisibility(View.GONE);
					}
				});
				ta.setDuration(500);
				ta.reset();
				ta.setFillEnabled(true);
				
				layoutPub.clearAnimation();
				layoutPub.startAnimation(ta);
				
				displayedAd = false;
			}
			else{
				// Reverse toggle: slides by the negative height and makes the ad visible when the
				// slide ends.
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -adView.getHeight());
				ta.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						adView.setVisibility(View.VISIBLE);
					}
				});
				ta.setDuration(500);
				ta.reset();
				ta.setFillEnabled(true);
				
				layoutPub.clearAnimation();
				layoutPub.startAnimation(ta);
				
				displayedAd = true;
			}
		}
	}
	
	
	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorcode) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {	
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// The toggle stays disabled while a fresh ad is on screen.
		adbutton.setClickable(false);
		adView.setVisibility(View.VISIBLE);

		//Timer
		new CountDownTimer(10000, 10000){
			@Override
			public void onTick(long millisUntilFinished) {

			}
			@Override
			public void onFinish() {
				// The slide-out animates only when tab index 1 is current; otherwise the ad is
				// hidden at once.
				if(MainPagerActivity.tabHost.getCurrentTab() == 1){
					TranslateAnimation ta = new TranslateAnimation(0, 0, 0, adView.getHeight());
					ta.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						@Override
						public void onAnimationEnd(Animation animation) {
							adView.setVisibility(View.GONE);
							// In this branch displayedAd turns false only when the animation ends,
							// not when it starts.
							displayedAd = false;
						}
					});
					ta.setDuration(500);
					ta.reset();
					ta.setFillEnabled(true);
					
					layoutPub.clearAnimation();
					layoutPub.startAnimation(ta);
				}
				else{
					adView.setVisibility(View.GONE);
					displayedAd = false;
				}
				
				// From here on adbutton can slide the banner back in.
				adbutton.setClickable(true);
			}

		}.start();
	}
}
