/*
 * Shows a menu of four links and a banner ad that hides itself and can be slid back with a button.
 * onItemClick maps list positions to the MENU_ constants. Positions 0 to 2 log an analytics event
 * and load Radio.website, Radio.facebook or Radio.twitter into the web view, and position 3 opens
 * FrequenceActivity. The banner is built in onCreateView and reloaded every 40 seconds on the main
 * thread. onReceiveAd shows the banner, hides it after ten seconds and then enables adbutton,
 * whose clicks slide layoutPub and flip displayedAd.
 */
package fendenix.laradioplus;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;

import fendenix.laradioplus.data.Radio;

import java.util.Timer;
import java.util.TimerTask;

public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, AdListener {

	private WebView webView;

	private ListView listView;

	private View view;

	/**
	 * Positions follow the order of listeStrings: MENU_WEBSITE 0, MENU_FACEBOOK 1, MENU_TWITTER 2,
	 * MENU_FREQUENCES 3, so changing either list means changing the other.
	 */
	private static final int MENU_WEBSITE = 0;

	private static final int MENU_FREQUENCES = (MENU_WEBSITE + 3);

	private static final int MENU_FACEBOOK = (MENU_WEBSITE + 1);

	private static final int MENU_TWITTER = (MENU_WEBSITE + 2);

	private ImageView adbutton;
	private LinearLayout layoutPub;
	/**
	 * Starts true because the banner is added to layoutPub visible.
	 */
	private boolean displayedAd = true;

	private Timer adTimer;

	private DfpAdView adView;

	private AdRequest adRequest;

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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.more_fragment, container, false);

		listView = (ListView) view.findViewById(R.id.list_more);

		webView = (WebView) view.findViewById(R.id.webview);

		// This order defines the positions onItemClick switches on; the last entry, position 3, is
		// MENU_FREQUENCES.
		String[] listeStrings = {

		"Site web",

		"Page Facebook",

		"Page Twitter",

		"Fréquences"

		};

		@SuppressWarnings({ "unchecked", "rawtypes" })
		ArrayAdapter adapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_list_item_1, listeStrings);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		MainPagerActivity.isalreadypass = false;
		((MainPagerActivity) getActivity()).logAnalytics("more");

		adbutton = (ImageView) view.findViewById(R.id.adbutton);

		adbutton.setOnClickListener(this);

		adbutton.setClickable(false);

		// getRadio() must be non-null here, since it is dereferenced to build the "/network
		// code/banner unit" path.
		adView = new DfpAdView(getActivity(), AdSize.BANNER, "/"
				+ ((RadioApplication) getActivity().getApplication()).getRadio()
						.getnetwork_code()
				+ "/"
				+ ((RadioApplication) getActivity().getApplication()).getRadio()
						.getad_unit_banner());

		adView.setAdListener(this);

		adRequest = new AdRequest();

		// First load at once, then every 40,000 ms; the timer is cancelled in onDestroyView and
		// again in onDestroy, where a repeated Timer.cancel has no effect.
		adTimer = new Timer();

		// Reload the banner every 40 seconds on the main thread
		adTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				// The task runs on the timer's thread, so loadAd is posted to the main looper.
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

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch (position) {

		case MENU_FREQUENCES:

			((MainPagerActivity) getActivity()).logAnalytics("frequencies");

			// An explicit intent naming FrequenceActivity, started through the host activity.
			Intent intent = new Intent();

			intent.setClass(getActivity(), FrequenceActivity.class);

			startActivity(intent);

			break;

		case MENU_WEBSITE:

			((MainPagerActivity) getActivity()).logAnalytics("website_link");

			webView.loadUrl(Radio.website);

			webView.setVisibility(View.VISIBLE);

			webView.setVisibility(View.GONE);

			break;

		case MENU_FACEBOOK:

			((MainPagerActivity) getActivity()).logAnalytics("facebook_link");

			webView.loadUrl(Radio.facebook);

			webView.setVisibility(View.VISIBLE);

			webView.setVisibility(View.GONE);

			break;

		case MENU_TWITTER:

			((MainPagerActivity) getActivity()).logAnalytics("twitter_link");

			webView.loadUrl(Radio.twitter);

			webView.setVisibility(View.VISIBLE);

			webView.setVisibility(View.GONE);

			break;

		// Any other position is ignored.
		default:

			break;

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

		// Kept unclickable until the countdown finishes, so clicks cannot toggle the banner during
		// its ten-second display.
		adbutton.setClickable(false);
		adView.setVisibility(View.VISIBLE);

		// Hide the banner again after 10 seconds
		CountDownTimer mTimer = new CountDownTimer(10000, 10000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {

				// Reached after 10,000 ms; the tick interval equals the length and onTick does
				// nothing. The hide slides only when tab index 3 is current; otherwise the banner
				// is set GONE at once.
				if (MainPagerActivity.tabHost.getCurrentTab() == 3) {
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
							// Cleared only once the slide ends, so for those 500 ms the button is
							// already clickable while displayedAd is still true.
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

				// From here on, a click with displayedAd false slides layoutPub by the negative
				// banner height and makes the banner VISIBLE when the animation ends.
				adbutton.setClickable(true);

			}
		};
		mTimer.start();

	}

	public void onClick(View v) {

		if (v == adbutton) {

			// Slides layoutPub down by the banner height over 500 ms and sets the banner GONE at
			// the end.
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

				// The flag flips at click time, before the animation ends.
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
}
