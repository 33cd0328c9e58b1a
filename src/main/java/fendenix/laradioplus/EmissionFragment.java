/*
 * Shows the list of shows and a banner ad that hides itself and can be slid back with a button.
 * onCreateView inflates the layout and queues an adapter bind for MainPagerActivity.list. It also
 * builds the banner and starts a timer that reloads the banner every 40 seconds on the main
 * thread. Each received ad makes the banner visible; ten seconds later it is hidden and the toggle
 * button is enabled. The button slides the layoutPub container and flips displayedAd, which
 * records whether the banner is meant to be shown.
 */
package fendenix.laradioplus;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.doubleclick.DfpAdView;

import fendenix.laradioplus.data.Radio;
import fendenix.laradioplus.views.ShowAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class EmissionFragment extends Fragment implements AdListener, View.OnClickListener
{
	
	private static AdView adView2;
	private ImageView adbutton;
	private LinearLayout layoutPub;
	/**
	 * True while the banner counts as shown; onClick reads it to choose the slide direction, and
	 * both onClick and the auto-hide update it.
	 */
	private boolean displayedAd = true;
	private static LinearLayout layout;
	private static boolean pub = false;
	private DfpAdView adView;
	private static AdRequest adRequest;
	private Timer adTimer;
	private View loader;
	
	@Override
	public void onStop() {
		
		super.onStop();
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public void onDestroy() {
		
		super.onDestroy();
		adTimer.cancel();
		
	}
	
	@Override
	public void onDestroyView() {
		
		super.onDestroyView();
		adTimer.cancel();
	}
	
	private View view;
	public ListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.emission_fragment, container, false);
		
		
		listView  = (ListView) view.findViewById(R.id.list_emission);
		
		
		// Binds the adapter through feedRefreshDone, so it happens in a later message on that
		// handler's looper; listView is set just above.
		feedRefreshDone.sendEmptyMessage(0);
		
		
		((MainPagerActivity)getActivity()).logAnalytics("shows");
		
		
		adbutton = (ImageView)view.findViewById(R.id.adbutton);
		
		adbutton.setOnClickListener(this);
		
		adbutton.setClickable(false);
		
		Radio radio = ((RadioApplication) getActivity().getApplication()).getRadio();
		// The ad unit path is "/" + network code + "/" + banner unit, e.g. code N and unit U give
		// "/N/U"; with no radio the path is null.
		adView = new DfpAdView(getActivity(), AdSize.BANNER, radio == null ? null : "/" + radio
				.getnetwork_code() + "/" + radio
				.getad_unit_banner());
		adView.setAdListener(this);
		
		adRequest = new AdRequest();
		
		
		// Scheduled with no delay and a 40,000 ms period; it is cancelled in onDestroyView and in
		// onDestroy, where a repeated Timer.cancel has no effect.
		adTimer = new Timer();

		// Reload the banner every 40 seconds on the main thread
		adTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				// The task runs on the timer's own thread, so loading is posted to the main
				// looper.
				Handler refresh = new Handler(Looper.getMainLooper());
				refresh.post(new Runnable() {
					public void run() {
						adView.loadAd(adRequest);
					}
				});
			}
		}, 0, 1000 * 40);
		
		
		layoutPub = (LinearLayout) view.findViewById(R.id.layoutPub);
		
	    layoutPub.addView(adView);
	
	
		return view;
	}
	
	

	/**
	 * The default constructor ties it to the looper of the thread that builds the fragment; each
	 * message replaces the shared MainPagerActivity.adapter.
	 */
	private Handler feedRefreshDone = new Handler(){
		
		public void handleMessage(Message msg) {
			
			MainPagerActivity.adapter = new ShowAdapter(getActivity(), MainPagerActivity.list);
			
			listView.setAdapter(MainPagerActivity.adapter);
			
        }
		
	};

	static void visibility() {
		
	}
	


	public void onClick(View v) {

		if (v == adbutton) {

			if (displayedAd) {
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
						adView.getHeight());
				anim.setAnimationListener(new Animation.AnimationListener() {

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
				anim.setDuration(500);

				anim.reset();
				anim.setFillEnabled(true);
				layoutPub.clearAnimation();
				layoutPub.startAnimation(anim);

				// Flipped at click time, while the visibility changes only when the 500 ms slide
				// ends.
				displayedAd = false;
			} else {
				TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
						-adView.getHeight());
				anim.setAnimationListener(new Animation.AnimationListener() {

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
				anim.setDuration(500);

				anim.reset();
				anim.setFillEnabled(true);
				layoutPub.clearAnimation();
				layoutPub.startAnimation(anim);

				displayedAd = true;
			}

		}
	}

	@Override
	public void onDismissScreen(Ad ad) {

	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {

	}

	@Override
	public void onLeaveApplication(Ad ad) {

	}

	@Override
	public void onPresentScreen(Ad ad) {

	}

	@Override
	public void onReceiveAd(Ad ad) {

		// Kept unclickable until the countdown below finishes, so clicks cannot toggle the banner
		// during its ten-second display.
		adbutton.setClickable(false);
		adView.setVisibility(View.VISIBLE);
		// Hide the banner again after 10 seconds
		CountDownTimer mTimer = new CountDownTimer(10000, 2000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {

				// Reached after 10,000 ms; the 2,000 ms ticks do nothing. The hide slides only
				// when tab index 2 is current; otherwise the banner is set GONE at once.
				if (MainPagerActivity.tabHost.getCurrentTab() == 2) {
					TranslateAnimation anim = new TranslateAnimation(0, 0, 0,
							adView.getHeight());
					anim.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

							adView.setVisibility(View.GONE);
							displayedAd = false;
						}
					});
					anim.setDuration(500);

					anim.reset();
					anim.setFillEnabled(true);
					layoutPub.clearAnimation();
					layoutPub.startAnimation(anim);
				} else {
					adView.setVisibility(View.GONE);
					displayedAd = false;
				}

				// Once enabled, a click with displayedAd false slides layoutPub by the negative
				// banner height and sets the banner VISIBLE when that slide ends.
				adbutton.setClickable(true);

			}
		};
		mTimer.start();
	}
	
}
