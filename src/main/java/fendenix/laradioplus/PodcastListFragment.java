/*
 * Lists the podcasts of the current Radio, fetched from the feed URL that the Radio supplies. The
 * list is parsed on a background thread and delivered to a Handler, which installs a
 * PodcastListAdapter or shows an error panel with a retry button. Choosing a podcast replaces the
 * composite list container with a PodcastEpisodeListFragment for it and pushes the change on the
 * back stack. Each view creation reads and then resets the shared counters
 * PodcastCompositeFragment.nowPlayingShownCount and PodcastEpisodeListFragment.shownCount, and
 * clears MainPagerActivity.isalreadypass.
 */
package fendenix.laradioplus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import fendenix.laradioplus.data.HTTPController;
import fendenix.laradioplus.data.Podcast;
import fendenix.laradioplus.data.PodcastHandler;
import fendenix.laradioplus.data.Radio;
import fendenix.laradioplus.views.DownloaderImageViewCache;
import fendenix.laradioplus.views.PodcastListAdapter;

import java.io.IOException;
import java.util.List;

import org.xml.sax.SAXException;

public class PodcastListFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Message codes posted by the download thread to downloadResultHandler.
	 */
	private static final int DOWNLOAD_FINISHED = 1;
	private static final int DOWNLOAD_FAILED_NETWORK = 2;
	private static final int DOWNLOAD_FAILED_OTHER = 3;
	
	private PodcastCompositeFragment parentFragment;
	
	private View view;
	/**
	 * Static, so each onCreateView overwrites it with the list of the newest view.
	 */
	private static ListView listView;
	private View loadingView;
	private View noNetworkView;
	private View retryButton;
	/**
	 * Written by the download thread before DOWNLOAD_FINISHED is sent, then handed to the adapter.
	 */
	private List<Podcast> podcasts;
	private String xmlUrl;
	static Button buttontobegone;

	private PodcastListAdapter adapter;
	/**
	 * Created once in onCreate and passed to every adapter, so cached images outlive view
	 * recreation.
	 */
	private DownloaderImageViewCache cache;
	
	public static PodcastListFragment newInstance(PodcastCompositeFragment parent) {
		PodcastListFragment f = new PodcastListFragment();
		f.setParentFragment(parent);
		
		return f;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		cache = new DownloaderImageViewCache();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.podcast_list_fragment, container, false);
		
		listView = (ListView)view.findViewById(R.id.listView);
		loadingView = view.findViewById(R.id.listLoading);
		noNetworkView = view.findViewById(R.id.listNoNetwork);
		retryButton = noNetworkView.findViewById(R.id.button_retry);
		retryButton.setOnClickListener(this);
		
		
		// The loading view shows until an adapter is set or an error swaps in the no-network
		// panel.
		listView.setEmptyView(loadingView);
		listView.setOnItemClickListener(this);
		buttontobegone = (Button) view.findViewById(R.id.buttontobegone);
		
		// Without a Radio the default text colours are kept.
		Radio radio = ((RadioApplication)getActivity().getApplication()).getRadio();
		if (radio != null) {
			//invert text color for specific background
			if (radio.isInvertedText()) {
				TextView errorText = (TextView)noNetworkView.findViewById(R.id.error_text);
				errorText.setTextColor(Color.BLACK);
				
				TextView loadingText = (TextView)loadingView.findViewById(R.id.loading_text);
				loadingText.setTextColor(Color.BLACK);							
			}
		}
		
		if (adapter == null) {
			downloadPodcastList();
        } else {
        	listView.setAdapter(adapter);
        }
		
        downloadPodcastList();
        
        // Hides the button only when both the now-playing view and an episode view were shown
        // since the last reset; for example, counts of 1 and 2 hide it, while 0 and 3 do not.
        if (PodcastCompositeFragment.nowPlayingShownCount >=1 && PodcastEpisodeListFragment.shownCount >=1)
		{
        	buttontobegone.setVisibility(View.GONE);
	
		}
        // Both counters restart at 0 on every view creation, so each return to this list starts
        // counting afresh.
        PodcastCompositeFragment.nowPlayingShownCount = 0;
        PodcastEpisodeListFragment.shownCount = 0;
        MainPagerActivity.isalreadypass = false;
		((MainPagerActivity)getActivity()).logAnalytics("podcast_list");

		return view;
	}

	private Handler downloadResultHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FAILED_NETWORK:
                	// The error panel becomes the empty view; the old loading view must be hidden
                	// separately because setEmptyView does not touch it.
                	listView.setEmptyView(noNetworkView);
                	((TextView)noNetworkView.findViewById(R.id.error_text)).setText(R.string.error_network);
                	if(PodcastEpisodeListFragment.buttongone!=null)
                	{
                		PodcastEpisodeListFragment.buttongone.setVisibility(View.INVISIBLE);
                	}
                	loadingView.setVisibility(View.GONE);
                	break;
                	
            	case DOWNLOAD_FAILED_OTHER:
                	listView.setEmptyView(noNetworkView);
                	((TextView)noNetworkView.findViewById(R.id.error_text)).setText(R.string.error_unknown);
                	if(PodcastEpisodeListFragment.buttongone!=null)
                	{
                		PodcastEpisodeListFragment.buttongone.setVisibility(View.INVISIBLE);
                	}
                	
                	loadingView.setVisibility(View.GONE);
                	break;
                	
                case DOWNLOAD_FINISHED:
                	// The message may arrive after detach, when getActivity returns null; the
                	// result is then dropped.
                	Activity activity = getActivity();
                	if (activity == null) {
                		break;
                	}
                	
                	Radio radio = ((RadioApplication)activity.getApplication()).getRadio();
                	if (radio == null) {
                		break;
                	}
                	
                	adapter = new PodcastListAdapter(getActivity(), podcasts, cache, radio.isInvertedText());
                	listView.setAdapter(adapter);
                	break;
            }
        }
	};
	
	private void downloadPodcastList() {
		
		// Resets the list to its loading state for both the first load and a retry.
		listView.setEmptyView(loadingView);
		noNetworkView.setVisibility(View.GONE);
		
		Radio radio = ((RadioApplication)getActivity().getApplication()).getRadio();
		// Without a Radio or a podcast URL, no thread starts and the loading view simply stays.
		if (radio == null) {
			return;
		}
		
		xmlUrl = radio.getPodcast();
		if (xmlUrl == null) {
			return;
		}
		
        new Thread(new Runnable() {
            @Override
            public void run() {
            	HTTPController httpController = new HTTPController();
    			PodcastHandler podsHandler = new PodcastHandler();
    			try {
    				// An I/O failure reports a network error, whereas a SAXException falls through
    				// so that the handler's collected results still decide.
    				httpController.parse(xmlUrl, podsHandler);
    								
    			} catch (IOException e) {
    				downloadResultHandler.sendEmptyMessage(DOWNLOAD_FAILED_NETWORK);
					
					return;
    				
    			} catch (SAXException e) {
    				// parse errors fall through to the result check below
    			}
    			
    			List<Podcast> tmpPodcasts = podsHandler.getResults();
    			// A null result list is a generic error; any non-null list, even an empty one,
    			// counts as success.
    			if (tmpPodcasts == null) {
    				downloadResultHandler.sendEmptyMessage(DOWNLOAD_FAILED_OTHER);
    				
    			} else {
    				podcasts = tmpPodcasts;
    				downloadResultHandler.sendEmptyMessage(DOWNLOAD_FINISHED);
    			}
            }
        }).start();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Increments the shared open counter, hides this list, then swaps in the episode list of
		// the chosen podcast.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		MainPagerActivity.podcastOpenCount++;
		
		listView.setVisibility(View.GONE);
		// When the flag is set, both the episode fragment's static button and this fragment's
		// button are hidden before the switch.
		if(MainPagerActivity.isalreadypass)
        {
            PodcastEpisodeListFragment.buttongone.setVisibility(View.INVISIBLE);
            buttontobegone.setVisibility(View.GONE);
        }

		// Passes the parent along so that the episode fragment can play through the composite
		// fragment.
		ft.replace(R.id.podcastCompositeList, PodcastEpisodeListFragment.newInstance((Podcast)parent.getItemAtPosition(position), parentFragment));
		
		// Back navigation pops this transaction and returns to the podcast list.
		ft.addToBackStack(null);
		ft.commit();
	}

	public void setParentFragment(PodcastCompositeFragment fragment) {
		parentFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (v == retryButton) {
			downloadPodcastList();
		}
	}
}
