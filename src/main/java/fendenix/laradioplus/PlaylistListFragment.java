/*
 * Shows the current radio's playlist in a ListView, with a back button that switches the main tab
 * host to its first tab. On attach it requires the host activity to be a StreamUpdater,
 * RadioDataProvider and RadioApplication.AnalyticsLogger, registers itself for stream callbacks
 * and logs a "playlist" event, then unregisters on detach. onCreateView seeds the list from the
 * activity's current playlist through onPlaylistUpdate, the same method the stream updater calls
 * later. Every accepted update builds a new PlaylistAdapter that shares the one image cache made
 * in onCreate.
 */
package fendenix.laradioplus;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import fendenix.laradioplus.data.Radio;
import fendenix.laradioplus.data.Song;
import fendenix.laradioplus.data.Stream;
import fendenix.laradioplus.views.DownloaderImageViewCache;
import fendenix.laradioplus.views.PlaylistAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlaylistListFragment extends Fragment implements StreamUpdaterCallback, StreamUpdater,View.OnClickListener, AdListener {
	private View view;
	private PlaylistAdapter adapter;
	private ListView listView;
	private View loader;
	private List<Song> songs;
	private DownloaderImageViewCache cache;
	private Button retour;
	
	private static boolean pub = false;
	private static AdView adView3;
	private static AdRequest adRequest;
	private static RelativeLayout layout;
	
	
	/**
	 * Returns a new fragment with no arguments bundle; its data comes from the host activity in
	 * onAttach and onCreateView.
	 */
	public static PlaylistListFragment newInstance(int index) {
		PlaylistListFragment f = new PlaylistListFragment();
		return f;
	}

	/**
	 * The three interface checks run in order, and the first missing one throws a RuntimeException
	 * naming it.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof StreamUpdater) {
			((StreamUpdater) activity).registerCallbackHandler(this);
		} else {
			throw new RuntimeException(
					"Activity must implement StreamUpdater");
		}

		// Only a type check; onCreateView later casts the activity to RadioDataProvider on the
		// strength of it.
		if (activity instanceof RadioDataProvider) {
		} else {
			throw new RuntimeException(
					"Activity must implement RadioDataProvider");
		}

		if (activity instanceof RadioApplication.AnalyticsLogger) {
			((RadioApplication.AnalyticsLogger)activity).logAnalytics("playlist");
		} else {
			throw new RuntimeException(
					"Activity must implement AnalyticsLogger");
		}
				
	}
	

	/**
	 * The cast relies on the StreamUpdater check made in onAttach.
	 */
	public void onDetach() {
		super.onDetach();
		((StreamUpdater) getActivity())
				.unregisterCallbackHandler(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts as an empty list so songs is non-null before the first playlist arrives.
		songs = new ArrayList<Song>();
		// This single cache is handed to every adapter that onPlaylistUpdate builds.
		cache = new DownloaderImageViewCache();
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.playlist_fragment, container, false);
		
		
		listView = (ListView) view.findViewById(R.id.listView);
		// Must run after listView is assigned, because onPlaylistUpdate ignores calls while
		// listView is null.
		onPlaylistUpdate(((RadioDataProvider) getActivity()).getCurrentPlaylist());
		
		//Creation du bouton retour
		retour = (Button) view.findViewById(R.id.retour);
		retour.setOnClickListener(this);
		
		return view;
	}
	

	public void onStop() {
		super.onStop();
	}
	
	

	@Override
	public void onStreamChange(Stream stream) {
	}

	@Override
	public void onPlaylistUpdate(List<Song> playlist) {
		// Updates with a null playlist, or arriving before onCreate (no cache) or onCreateView (no
		// list view), are dropped; the list catches up when onCreateView reads the current
		// playlist.
		if (playlist != null && listView != null && cache != null) {
			songs = playlist;
			
			boolean invertColors = false;
			Radio radio = ((RadioApplication)getActivity().getApplication()).getRadio();
			if(radio != null){
				// Inverted text defaults to false when the application has no Radio.
				invertColors = radio.isInvertedText();
			}
			
			// A new adapter replaces the old one on each update instead of refreshing it in place.
			adapter = new PlaylistAdapter(getActivity(), songs, cache, invertColors);
			listView.setAdapter(adapter);
		}

	}

	/**
	 * The StreamUpdater methods are empty; this fragment only receives updates and does not relay
	 * them.
	 */
	@Override
	public void registerCallbackHandler(StreamUpdaterCallback callback) {

	}

	@Override
	public void unregisterCallbackHandler(StreamUpdaterCallback callback) {

	}

	@Override
	public void forceUpdate(StreamUpdaterCallback callback) {

	}

	@Override
	public void onClick(View v) {
		//Changer d'onglet
		MainPagerActivity.tabHost.setCurrentTab(0);
		
	}
	/**
	 * All ad callbacks are empty here.
	 */
	@Override
	public void onDismissScreen(Ad arg0) {
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}

	@Override
	public void onReceiveAd(Ad arg0) {
	}
}
