/*
 * Shows the episodes of one podcast under a header with its cover and title. The podcast's feed is
 * fetched and parsed on a background thread, which posts a message code to downloadResultHandler.
 * The handler then either installs an adapter or swaps the list's empty view to an error panel
 * with a retry button. A tap plays an episode, and a long press offers listening or opening in a
 * browser. Episodes with several enclosures first ask which part to use. Playback goes to the
 * parent composite fragment, while the static buttongone, shownCount and
 * MainPagerActivity.isalreadypass are shared with PodcastListFragment.
 */
package fendenix.laradioplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fendenix.laradioplus.data.HTTPController;
import fendenix.laradioplus.data.Podcast;
import fendenix.laradioplus.data.PodcastChannel;
import fendenix.laradioplus.data.PodcastChannelHandler;
import fendenix.laradioplus.data.PodcastEpisode;
import fendenix.laradioplus.data.Radio;
import fendenix.laradioplus.views.DownloaderImageView;
import fendenix.laradioplus.views.PodcastEpisodeListAdapter;

import java.io.IOException;
import java.util.List;

import org.xml.sax.SAXException;

public class PodcastEpisodeListFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	/**
	 * Message codes posted by the download thread to downloadResultHandler; they only need to be
	 * distinct.
	 */
	private static final int DOWNLOAD_FINISHED = 1;
	private static final int DOWNLOAD_FAILED_NETWORK = 2;
	private static final int DOWNLOAD_FAILED_OTHER = 3;

	/**
	 * Set through newInstance; when it is null, onCreateView returns the bare layout without a
	 * header, listeners or download.
	 */
	private Podcast podcast;
	/**
	 * Written by the download thread only after a successful parse and before DOWNLOAD_FINISHED is
	 * sent, then read by the handler.
	 */
	private PodcastChannel podcastChannel;
    /**
     * Survives view recreation: when it is non-null, onCreateView reattaches it instead of
     * fetching the feed again.
     */
    private PodcastEpisodeListAdapter adapter;
	private PodcastCompositeFragment parentFragment;

	private View view;
	private ListView listView;
	private DownloaderImageView channelCover;		
	private TextView channelName;
	private View loadingView;
	private View noNetworkView;
	private View retryButton;
	
	/**
	 * Static so that PodcastListFragment can reach it; each onCreateView overwrites it with the
	 * button of the newest view.
	 */
	public static View buttongone;
	/**
	 * Counts episode views built since PodcastListFragment last reset it to 0; that fragment hides
	 * its own button once this and the now-playing count are both at least 1.
	 */
	static int shownCount=0;


	
	/**
	 * Use this instead of the constructor, because startStreaming needs the parent for in-app
	 * playback and onCreateView needs the podcast.
	 */
	public static PodcastEpisodeListFragment newInstance(Podcast podcast, PodcastCompositeFragment parent) {
		PodcastEpisodeListFragment fragment = new PodcastEpisodeListFragment();
		fragment.setPodcast(podcast);
		fragment.setParentFragment(parent);
		
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time if the activity cannot log analytics, rather than failing later at
		// the cast below.
		if (!(activity instanceof RadioApplication.AnalyticsLogger)) {
			throw new RuntimeException("Activity must implement AnalyticsLogger");
		}
		
		((RadioApplication.AnalyticsLogger)activity).logAnalytics("podcastChannel");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.podcast_episode_list_fragment, container, false);
		
		listView = (ListView)view.findViewById(R.id.listView);
		loadingView = view.findViewById(R.id.listLoading);
    	buttongone = (Button) view.findViewById(R.id.buttontogone);
   	
		// isalreadypass is set true at the end of each onCreateView and cleared by a long press or
		// by PodcastListFragment, so a view rebuilt while it is still true starts with the button
		// hidden.
		if(MainPagerActivity.isalreadypass==true)
    	{
    	buttongone.setVisibility(View.GONE);
    	}
		noNetworkView = view.findViewById(R.id.listNoNetwork);

		retryButton = noNetworkView.findViewById(R.id.button_retry);
		retryButton.setOnClickListener(this);
		
		channelCover = (DownloaderImageView)view.findViewById(R.id.podcastChannelCover);
		channelName = (TextView)view.findViewById(R.id.podcastChannelName);
		
		if (podcast == null) {
			return view;
		}


		//invert text color for specific background
		Radio radio = ((RadioApplication)getActivity().getApplication()).getRadio();
		if (radio != null) {					
			if (radio.isInvertedText()) {
				channelName.setTextColor(Color.BLACK);
				
				TextView loadingText = (TextView)loadingView.findViewById(R.id.loading_text);
				loadingText.setTextColor(Color.BLACK);							
			}
		}			
		
		channelCover.setImageURL(podcast.getThumbnail(), false);
		channelName.setText(podcast.getTitle());
		
		// The loading view stays visible as the empty view until an adapter with items is set.
		listView.setEmptyView(loadingView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
				
		// A null adapter means first creation; after back navigation the view is rebuilt from the
		// episodes already fetched.
		if (adapter == null) {
			downloadPodcast();
        } else {
        	listView.setAdapter(adapter);
        }
		MainPagerActivity.isalreadypass=true;
		shownCount++;
		return view;
	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that constructs the
	 * fragment, so the view changes below run there rather than on the download thread.
	 */
	private Handler downloadResultHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case DOWNLOAD_FAILED_NETWORK:
            		// setEmptyView only manages the new empty view and leaves the old loading view
            		// as it was, which is why loadingView is hidden explicitly.
            		listView.setEmptyView(noNetworkView);
                	((TextView)noNetworkView.findViewById(R.id.error_text)).setText(R.string.error_network);
                	loadingView.setVisibility(View.GONE);
                	if(buttongone!=null)
                	{buttongone.setVisibility(View.INVISIBLE);
                	}
                	break;
                	
            	case DOWNLOAD_FAILED_OTHER:
            		listView.setEmptyView(noNetworkView);
                	((TextView)noNetworkView.findViewById(R.id.error_text)).setText(R.string.error_unknown);
                	loadingView.setVisibility(View.GONE);
                                	
                	if(buttongone!=null)
                	{
                		buttongone.setVisibility(View.INVISIBLE);
                	}
                	

                	break;
                	
                case DOWNLOAD_FINISHED:
                	// The message can arrive after the fragment is detached, when getActivity
                	// returns null; the result is then dropped.
                	Activity activity = getActivity();
                	if (activity == null) {
                		break;
                	}
                	
                	Radio radio = ((RadioApplication)activity.getApplication()).getRadio();
                	if (radio == null) {
                		break;
                	}
                	
                	adapter = new PodcastEpisodeListAdapter(getActivity(), podcastChannel.getItems(), radio.isInvertedText());
                	listView.setAdapter(adapter);
                	break;
            }
        }
	};
	
	private void downloadPodcast() {
		// Resets the list to its loading state, which matters on the retry path where the error
		// panel was showing.
		listView.setEmptyView(loadingView);
		noNetworkView.setVisibility(View.GONE);
		
		new Thread(new Runnable() {
            @Override
            public void run() {
            	HTTPController httpController = new HTTPController();
				PodcastChannelHandler podcastChannelHandler = new PodcastChannelHandler();
				try {
					// An empty feed URL skips the request entirely, and the handler's result check
					// below decides the outcome.
					if(!"".equals(podcast.getUrlFeedburner()))
					{
						httpController.parse(podcast.getUrlFeedburner(), podcastChannelHandler);
												
					}
					
				} catch (IOException e) {
					// An I/O failure reports a network error and stops here, whereas a
					// SAXException falls through so that whatever the handler collected is still
					// checked.
					downloadResultHandler.sendEmptyMessage(DOWNLOAD_FAILED_NETWORK);
					
					return;
					
				} catch (SAXException e) {
					// parse errors fall through to the result check below
				}
				
				
				PodcastChannel tmpPodcastChannel = podcastChannelHandler.getResult();
				
				// A missing channel or item list is reported as a generic, non-network error.
				if (tmpPodcastChannel == null || tmpPodcastChannel.getItems() == null) {
					downloadResultHandler.sendEmptyMessage(DOWNLOAD_FAILED_OTHER);
					return;
				}
								
				// Assigned before the message is sent, so the handler sees the new channel when it
				// builds the adapter.
				podcastChannel = tmpPodcastChannel;
				downloadResultHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
            }
        }).start();
	}
	
	public void setPodcast(Podcast podcast) {
		this.podcast = podcast;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final PodcastEpisode episode = (PodcastEpisode)parent.getAdapter().getItem(position);
		buttongone.setVisibility(View.GONE);
		openPodcast(episode, false);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final PodcastEpisode episode = (PodcastEpisode)parent.getAdapter().getItem(position);
		// The order of these labels matches cases 0 (play in app) and 1 (open in browser) of the
		// listener below.
		CharSequence[] choices = {getString(R.string.listen), getString(R.string.open_in_browser)};
		
		// Cleared so that the next episode view built shows its button again.
		MainPagerActivity.isalreadypass =false;
    	
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(((RadioApplication)getActivity().getApplication()).getRadio().getName());
		builder.setItems(choices, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	switch (item) {
		    	case 0:
		    		openPodcast(episode, false);
		    		
		    		break;
		    		
		    	case 1:
		    		openPodcast(episode, true);
		    		
		    		break;
		    	}
		    }
		});
		
		builder.show();
		
		return true;
	}
	
	/**
	 * A null enclosure list shows a toast, and a single enclosure streams at once. Several
	 * enclosures open a dialog whose row index becomes the enclosure index.
	 */
	private void openPodcast(final PodcastEpisode episode, final boolean openInBrowser) {
		final List<String> enclosures = episode.getEnclosures();
		if (enclosures == null) {
			Toast.makeText(getActivity(), R.string.error_unknown_noretry, Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (enclosures.size() == 1) {
			startStreaming(episode, 0, openInBrowser);
			buttongone.setVisibility(View.GONE);
			
	    	return;
		}
		
		// several enclosures: let the user pick a part
		CharSequence[] choices = new CharSequence[enclosures.size()];
		String tmpPart = getString(R.string.part);
		// Capitalises the first letter of the resource text; with the text "part" and two
		// enclosures, the rows read "Part 1" and "Part 2".
		String part = Character.toUpperCase(tmpPart.charAt(0)) + tmpPart.substring(1);
		
		for(int i=0; i<enclosures.size(); i++) {
			choices[i] = part + " " + (i + 1);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(((RadioApplication)getActivity().getApplication()).getRadio().getName());
		builder.setItems(choices, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	buttongone.setVisibility(View.GONE);
		    	// item equals the enclosure index because the choices were built in list order
		    	// starting at 0.
		    	startStreaming(episode, item, openInBrowser);
		    }
		});
		    	
		AlertDialog alert = builder.create();
		alert.show();    	
	}
	
	/**
	 * enclosureId indexes episode.getEnclosures(); browser mode opens that URL with ACTION_VIEW,
	 * and otherwise the parent plays it.
	 */
	private void startStreaming(PodcastEpisode episode, int enclosureId, boolean openInBrowser) {
		if (openInBrowser) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(episode.getEnclosures().get(enclosureId)));
			startActivity(intent);
			
		} else {
			parentFragment.playPodcast(episode, enclosureId);
		}
	}
	
	public void setParentFragment(PodcastCompositeFragment fragment) {
		parentFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The retry button is the only view registered with this listener, so a click restarts the
		// feed download.
		if (v == retryButton) {
			downloadPodcast();
		}	
	}
}
