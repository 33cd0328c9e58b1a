/*
 * Shows the radio's streams as a grid next to a now-playing panel (stream logo, song title and
 * artist, cover, current show picture), controls a StreamingService through a bound interface, and
 * runs a banner ad that slides out of view. onCreate builds the adapter from the application's
 * Radio, then starts and binds the service; once connected, this fragment registers as status
 * callback, hands over the current stream and starts playback in radio mode. New streams arrive
 * through onStreamChange, from the activity or from grid clicks, and are pushed to the service,
 * which restarts if it was playing. The host activity must implement RadioListCallback,
 * StreamUpdater, RadioDataProvider and AnalyticsLogger, and several paths also cast it to
 * MainPagerActivity.
 */
package fendenix.laradioplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.doubleclick.DfpAdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import fendenix.laradioplus.data.Radio;
import fendenix.laradioplus.data.Sms;
import fendenix.laradioplus.data.Song;
import fendenix.laradioplus.data.Stream;
import fendenix.laradioplus.service.StreamingService;
import fendenix.laradioplus.service.StreamingServiceCallback;
import fendenix.laradioplus.service.StreamingServiceInterface;
import fendenix.laradioplus.service.StreamingServiceMode;
import fendenix.laradioplus.views.DownloaderImageView;
import fendenix.laradioplus.views.DownloaderImageViewCache;
import fendenix.laradioplus.views.RadioGridAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RadioGridListFragment extends Fragment  implements AdapterView.OnItemClickListener,
        StreamUpdaterCallback,
        View.OnClickListener, StreamingServiceCallback,AdListener
{
    /**
     * Stream list taken from the Radio in onCreate; grid positions and savepos index into it.
     */
    public List<Stream> streams;
    private TextView currently;
    private RadioGridAdapter adapter;
    private GridView gridView;
    /**
     * Static copies of the latest song's cover URL, title and artist, written by onPlaylistUpdate
     * so they can be read without an instance; imageurl is "" when the song has no cover.
     */
    public static String imageurl;
    public static String title;
    public static String artist;
    /**
     * Show picture picked by currentShow; onCreateView draws it again when currentlypassed is
     * true.
     */
    private static Bitmap theimage;
    /**
     * Inside currentShow this becomes the same list object as MainPagerActivity.imagelist, so
     * entry i holds the picture for MainPagerActivity.list entry i.
     */
    public static ArrayList<Bitmap> imagelist;
    /**
     * True once currentShow has picked a picture; reset at the start of every currentShow and in
     * onDestroy.
     */
    public static boolean currentlypassed=false;
    public static DownloaderImageView imglogo;
    private DownloaderImageView banner;
    private ImageView playStop;
    private TextView songArtist;
    private TextView songTitle;
    public ImageView pre_cover;
    /**
     * Static so the static currentShow and onPlaylistUpdate can reach the views inflated by the
     * latest onCreateView.
     */
    private static DownloaderImageView cover;
    private static ImageView showview;
    private boolean isServiceBound;
    private View loader;
    private ServiceConnection serviceConnection;
    private DownloaderImageViewCache cache;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so callers check
     * it before every service call.
     */
    private StreamingServiceInterface boundStreamingService;
    /**
     * When true, the play/stop drawable is tinted black; applyButtonColor reads it after each icon
     * change.
     */
    private boolean isTextInverted;
    /**
     * Last non-null stream given to onStreamChange; sent to the service when it connects and
     * required before play is called from onClick.
     */
    private Stream currentStream;
    /**
     * Grid position of the last clicked stream, null until the first click; it outlives the view
     * so onCreateView can restore the matching logo.
     */
    private Integer savepos = null;
    private View view;
    private static RelativeLayout layout;
    private ImageView adbutton;
    private DfpAdView adView;
    private LinearLayout layoutPub;
    private AdRequest adRequest;
    /**
     * Created in onCreateView and cancelled in both onDestroyView and onDestroy; calling
     * Timer.cancel a second time has no effect.
     */
    private Timer adTimer;
    /**
     * Whether the ad panel is showing; the ad button flips it when its animation starts, while the
     * auto-hide in onReceiveAd clears it when the animation ends.
     */
    private boolean displayedAd = true;

    private Button share;private Button lastsongs;
    private Button phone;
    private Button sms;
    /**
     * Only SMS entries whose number and title are both non-empty; the dialog item index maps
     * straight back into this list.
     */
    private List<Sms> smsChoices;
    private String phone_number;

    private static boolean pub=false;




    /**
     * Returns a new fragment with no arguments bundle set.
     */
    public static RadioGridListFragment newInstance(int index)
    {
        RadioGridListFragment f = new RadioGridListFragment();

        return f;
    }

    /**
     * Each cast below is preceded by an instanceof check, so an activity missing an interface
     * fails with RuntimeException at attach. On the first attach no service is bound yet, so
     * onStreamChange only records currentStream.
     */
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if(!(activity instanceof RadioListCallback))
            throw new RuntimeException("Activity must implement RadioListCallback");
        if(!(activity instanceof StreamUpdater))
            throw new RuntimeException("Activity must implement StreamUpdater");
        ((StreamUpdater) activity).registerCallbackHandler(this);
        if(!(activity instanceof RadioDataProvider))
            throw new RuntimeException("Activity must implement RadioDataProvider");
        if (!(activity instanceof RadioApplication.AnalyticsLogger)) {
            throw new RuntimeException("Activity must implement AnalyticsLogger");
        }
        ((RadioApplication.AnalyticsLogger) activity).logAnalytics("radioList");
        onStreamChange(((RadioDataProvider)getActivity()).getCurrentStream());

        // onDetach removes this callback from the service, so a later attach to the same instance
        // adds it back here.
        if(boundStreamingService != null){
            boundStreamingService.addStatusCallback(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Radio radio = ((RadioApplication)getActivity().getApplication()).getRadio();
        // Without a Radio, streams, cache and adapter stay null, and the service is neither
        // started nor bound below.
        if(radio != null){
            streams = radio.getStreams();

            cache = new DownloaderImageViewCache();

            adapter = new RadioGridAdapter(getActivity(),streams,cache, radio.isInvertedText());


        }
        isServiceBound = true;
        // Connection callbacks run on the main thread; onServiceConnected finishes setup and
        // starts playback, onServiceDisconnected drops the reference.
        serviceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                // This is called when the connection with the service has been
                // established, giving us the service object we can use to
                // interact with the service.  Because we have bound to a explicit
                // service that we know is running in our own process, we can
                // cast its IBinder to a concrete class and directly access it.
                boundStreamingService = (StreamingServiceInterface) service;
                boundStreamingService.addStatusCallback(RadioGridListFragment.this);
                // Any exception while reading the radio name, such as a missing Radio, is
                // swallowed so the connection still completes.
                try{
                    boundStreamingService.setRadioName(((RadioApplication) getActivity()
                            .getApplication()).getRadio().getName());
                }catch(Exception e){}

                // currentStream may still be null here; the null check a few lines down then
                // fetches it from the activity.
                boundStreamingService.setCurrentStream(currentStream);
                onStreamingStatusChange(boundStreamingService.isStreamPlaying());
                // Shows the stop icon ahead of the play() call a few lines below, overriding the
                // icon set by onStreamingStatusChange.
                playStop.setImageResource(R.drawable.button_stop);
                if(currentStream == null){
                    onStreamChange(((RadioDataProvider)getActivity()).getCurrentStream());
                }
                // Mode is set before play() so the service plays the radio stream, and
                // onStreamingStatusChange will then accept the status.
                boundStreamingService.setMode(StreamingServiceMode.MODE_RADIO);
                boundStreamingService.play();
                ((RadioApplication.AnalyticsLogger) getActivity()).logAnalytics("radioPlay");

            }

            // Clearing the reference makes every other method skip its service calls until a new
            // connection.
            public void onServiceDisconnected(ComponentName className) {
                // This is called when the connection with the service has been
                // unexpectedly disconnected -- that is, its process crashed.
                // Because it is running in our same process, we should never
                // see this happen.
                boundStreamingService = null;

            }
        };
        // startService keeps the service alive independently of this binding, and BIND_AUTO_CREATE
        // creates it if it is not running yet.
        if(((RadioApplication)getActivity().getApplication()).getRadio() != null){
            getActivity().startService(new Intent(getActivity(), StreamingService.class));
            getActivity().bindService(new Intent(getActivity(),StreamingService.class),serviceConnection,Context.BIND_AUTO_CREATE);
        }

    }

    /**
     * Teardown: unbind (errors such as not being bound are ignored), stop ad loading, recycle the
     * show pictures and reset the static show state shared with currentShow.
     */
    @Override
    public void onDestroy() {
        try {
            getActivity().unbindService(serviceConnection);
        } catch (Exception e) {

        }
        adTimer.cancel();

        // recycle the show images
        for(int i=0;i<imagelist.size() && imagelist.get(i)!=null;i++){
        imagelist.get(i).recycle();
        }
        // nothing may draw the recycled pictures again: the catalog's next reading brings new ones
        theimage = null;
        currentlypassed = false;
        // MainPagerActivity gets a fresh list, so the recycled bitmaps are no longer handed to the
        // next currentShow.
        MainPagerActivity.imagelist = new ArrayList<Bitmap>();
        super.onDestroy();
    }

    /**
     * The timer's task posts loadAd to this view's adView, so it is cancelled together with the
     * view.
     */
    public void onDestroyView()
    {
        adTimer.cancel();

        super.onDestroyView();
    }

    /**
     * Undoes the registrations made in onAttach and onServiceConnected.
     */
    public void onDetach()
    {
        super.onDetach();
        ((StreamUpdater) getActivity()).unregisterCallbackHandler(this);
        if(boundStreamingService != null){
            boundStreamingService.removeStatusCallback(this);
        }
    }

    /**
     * Binds every view and click listener, then layers on the current stream, the ad view and its
     * reload timer, the text tint, the stream logo, the show picture, and the SMS and phone
     * buttons, and starts analytics.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.radio_grid_fragment, container, false);
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        currently = (TextView) view.findViewById(R.id.currently);
        imglogo=(DownloaderImageView) view.findViewById(R.id.image_logo);
        songArtist =(TextView) view.findViewById(R.id.song_artist);
        songTitle = (TextView) view.findViewById(R.id.song_title);
        playStop = (ImageView) view.findViewById(R.id.play_stop);
        playStop.setOnClickListener(this);
        showview=(ImageView) view.findViewById(R.id.showview1);
        cover = (DownloaderImageView)view.findViewById(R.id.cover);
        cover.setCache(cache);
        lastsongs = (Button)view.findViewById(R.id.playlist);
        lastsongs.setOnClickListener(this);
        share= (Button)view.findViewById(R.id.share);
        share.setOnClickListener(this);
        phone= (Button)view.findViewById(R.id.phone);
        phone.setOnClickListener(this);
        sms= (Button)view.findViewById(R.id.sms);
        sms.setOnClickListener(this);

        onStreamChange(((RadioDataProvider)getActivity()).getCurrentStream());
        // The activity's background image is hidden while this screen is built.
        MainPagerActivity.imgBackground.setVisibility(View.GONE);

        pre_cover=(ImageView)view.findViewById(R.id.pre_cover);
        adbutton=(ImageView)view.findViewById(R.id.adbutton);
        adbutton.setOnClickListener(this);
        // The ad button stays unclickable until the countdown started in onReceiveAd finishes.
        adbutton.setClickable(false);
           /*
	        * Pub
	        */
        adView = new DfpAdView(getActivity(), AdSize.BANNER,
                "/"+((RadioApplication) getActivity().getApplication()).getRadio().getnetwork_code()+"/"+((RadioApplication) getActivity().getApplication()).getRadio().getad_unit_banner());

        adView.setAdListener(this);
        adRequest = new AdRequest();


        // Lancer un timer pour la gestion de l'affichage de la pub
        adTimer = new Timer();
        // TimerTask runs on the Timer's own thread, so loadAd is posted to the main looper; delay
        // 0 loads at once, then every 40000 ms (40 s).
        adTimer.schedule(
                new TimerTask() {
                    @Override
                    public void run() {
                        Handler refresh = new Handler( Looper.getMainLooper() );
                        refresh.post( new Runnable() {
                            public void run()
                            {
                                adView.loadAd(adRequest);
                            }
                        } );


                    }
                }, 0, 40000 );

        /*
            * AJOUT VUE POUR PUB
            */
        layoutPub = (LinearLayout) view.findViewById(R.id.layoutPub);
        // The ad view sits inside layoutPub, the layout the ad button animations slide up and
        // down.
        layoutPub.addView(adView);
        Radio radio = ((RadioApplication)getActivity().getApplication()).getRadio();
        if(radio != null){
            // setImageResource later swaps the play/stop drawable, which is why applyButtonColor
            // applies this tint again after each change.
            if(radio.isInvertedText()){
                isTextInverted = true;
                currently.setTextColor(Color.BLACK);
                songArtist.setTextColor(Color.BLACK);
                songTitle.setTextColor(Color.BLACK);
                playStop.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            } else{
                isTextInverted = false;
            }

        }
        ((StreamUpdater) getActivity()).forceUpdate(this);
        // Without a clicked position the first stream's logo is shown; after a click, that
        // stream's logo is restored.
        if(savepos==null) {
            String imgUrl = streams.get(0).getLogo();
            imglogo.setImageURL(imgUrl, false);
        }
        else{
            String imgUrl = streams.get(savepos).getLogo();
            imglogo.setImageURL(imgUrl, false);
        }
        // Draws the picture picked by an earlier currentShow onto the new showview.
        if(currentlypassed){
            showview.setImageBitmap(theimage);
        }

        // Recuparation des sms si présents
        smsChoices = new ArrayList< Sms>();
        // Keeps entries with both a number and a title; for example, three entries where one has
        // an empty number give two choices. A null list or no surviving entry hides the SMS
        // button.
        if(((RadioApplication) getActivity().getApplication()).getRadio().getSmsList() != null){
            for (int i=0; i< ((RadioApplication) getActivity().getApplication()).getRadio().getSmsList().size(); i++){
                if ( !"".equals(((RadioApplication) getActivity().getApplication()).getRadio().getSmsList().get(i).getNumber()) &&  !"".equals(((RadioApplication) getActivity().getApplication()).getRadio().getSmsList().get(i).getTitle()))
                    smsChoices.add( ((RadioApplication) getActivity().getApplication()).getRadio().getSmsList().get(i));
            }
        }else{
            sms.setVisibility(View.INVISIBLE);
        }
        if(smsChoices.isEmpty())
            sms.setVisibility(View.INVISIBLE);

        // Recuparation du numéro de téléphone si présent sinon invisible
        phone_number = ((RadioApplication) getActivity().getApplication()).getRadio().getPhonenumber();
        // The phone button is hidden when the radio has no phone number or an empty one.
        if(phone_number==null||phone_number.compareTo("")==0)
            phone.setVisibility(View.INVISIBLE);

        // Analytics
        MainPagerActivity.tracker= GoogleAnalyticsTracker.getInstance();
        // Starts the tracker with the radio's analytics key and a 20-second dispatch period.
        MainPagerActivity.tracker.start(radio.getKeyAnalytics(), 20, getActivity());
        ((MainPagerActivity) getActivity()).logAnalytics("now_playing");
        return view;


    }

    /**
     * Static: picks the show picture for the current hour and weekday from MainPagerActivity.list
     * and the bitmap at the same index in imagelist, and draws it into showview. Only the hour
     * part of each time is compared, as start <= hour < end; a show from "06:30" to "09:00"
     * matches at hours 6, 7 and 8 but not 9. An end hour below the start hour never matches. When
     * nothing matches, currentlypassed stays false and showview keeps what it already showed.
     */
    public static void currentShow(){
        currentlypassed=false;
        // The new list is replaced at once by MainPagerActivity.imagelist, so both names refer to
        // the same list object.
        imagelist=new ArrayList<Bitmap>();
        imagelist=MainPagerActivity.imagelist;
        //get current time
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        // "HH" gives the hour 0-23 in the device's time zone, and "E" with Locale.US gives English
        // day abbreviations, so weekends compare against "Sat" and "Sun".
        String currentTimeString = sdf.format(new Date());

        SimpleDateFormat sdf2=new SimpleDateFormat("E", Locale.US);
        String currentDayString = sdf2.format(new Date());

        Integer myhour=Integer.parseInt(currentTimeString);
        for(int i = 0;i<MainPagerActivity.list.size();i++){
            String[] starthour_separated =MainPagerActivity.list.get(i).getStartTime().split(":");
            String[] endhour_separated = MainPagerActivity.list.get(i).getEndTime().split(":");
            Integer mystarthour = Integer.parseInt(starthour_separated[0]);
            Integer myendhour =  Integer.parseInt(endhour_separated[0]);

            // A show whose picture is not loaded yet (index past the end or a null entry) is
            // skipped.
            if((i<imagelist.size()) && (imagelist.get(i)!=null)) {
                // Weekdays use the IsNotWeekend flag, Saturday and Sunday their own flags; each
                // flag must equal the string "1".
                if (myhour >= mystarthour
                        && myhour < myendhour
                        && ("1".equals(MainPagerActivity.list.get(i).getIsNotWeekend()))
                        && !currentDayString.equals("Sat") && !currentDayString.equals("Sun")) // Si on est entre ce créneau horaire, et pas le week-end
                {
                    // After the first match, later entries are ignored, so the earliest matching
                    // entry in the list wins.
                    if (currentlypassed)
                    {}
                    else {

                        theimage = imagelist.get(i);
                        if (theimage != null) {
                            showview.setImageBitmap(theimage);
                        }
                        currentlypassed = true;
                    }
                }
                else if ( myhour >= mystarthour
                        && myhour < myendhour
                        && ("1".equals(MainPagerActivity.list.get(i).getIsSunday()))
                        && (currentDayString.compareTo("Sun")==0) ) // Si c'est le dimanche
                {
                    if(currentlypassed)
                    { }
                    else
                    {
                        theimage = imagelist.get(i);
                        showview.setImageBitmap(theimage);
                        currentlypassed = true;
                    }
                }
                else if ( myhour >= mystarthour
                        && myhour < myendhour
                        && ("1".equals(MainPagerActivity.list.get(i).getIsSaturday()))
                        && (currentDayString.compareTo("Sat")==0) ) // Si c'est le Samedi
                {
                    if(currentlypassed)
                    {    }
                    else {

                        theimage = imagelist.get(i);
                        showview.setImageBitmap(theimage);
                        currentlypassed = true;
                    }
                }
            }
        }

    }
    /*
    * METHODE CALLBACK de StreamUpdaterCallback
    */
    @Override
    public void onStreamChange(Stream stream)
    {
        // A null stream is ignored, leaving currentStream and the service unchanged.
        if(stream != null){
            currentStream = stream;
            if(boundStreamingService != null){
                // The stop icon is set only while the service plays in radio mode; the play icon
                // is not set here.
                if(boundStreamingService.isStreamPlaying() && boundStreamingService.getMode().equals(StreamingServiceMode.MODE_RADIO)){
                    playStop.setImageResource(R.drawable.button_stop);
                }

                Stream tmpStream = boundStreamingService.getCurrentStream();
                // Compares references, so a different Stream object with the same content still
                // reconfigures the service.
                if(tmpStream != stream){
                    boundStreamingService.setCurrentStream(stream);
                    boundStreamingService.setRadioName(((RadioApplication) getActivity()
                            .getApplication()).getRadio().getName());
                    // A playing radio is stopped and restarted so the new stream takes effect; a
                    // stopped service just keeps the new stream for the next play.
                    if(boundStreamingService.isStreamPlaying() && boundStreamingService.getMode().equals(StreamingServiceMode.MODE_RADIO)){
                        boundStreamingService.stop();
                        boundStreamingService.setMode(StreamingServiceMode.MODE_RADIO);
                        boundStreamingService.play();

                    }
                }
            }

            if(banner != null){
                String bannerUrl = stream.getBanner();
                if(bannerUrl != null && !bannerUrl.equals("")){
                    banner.setImageURL(bannerUrl, false);
                    banner.setVisibility(View.VISIBLE);
                } else{
                    banner.setVisibility(View.GONE);
                }
            }

        }


    }

    /**
     * Entry 0 of the playlist is shown as the current song; an empty playlist or views not yet
     * created leave the panel unchanged.
     */
    public void onPlaylistUpdate(List<Song> playlist)
    {
        if(cover != null && songArtist != null && songTitle != null && playlist.size() > 0)  // si il y a une img 'cover', si il ya un txt 'arist', si il y a un txt 'title', si il y a des titres dans la playlist , on les affiche
        {
            Song song = playlist.get(0);

            // Only an empty cover URL shows the default jacket; a null URL goes to the other
            // branch.
            if ("".equals(song.getCoverUrl())) // si la cover est vide, on affiche la pochette par défaut
            {
                cover.setVisibility(View.GONE);
                pre_cover.setBackgroundResource(R.drawable.defaultjacket);
                imageurl="";
                pre_cover.setVisibility(View.VISIBLE);
            }
            else
            {
                cover.setImageURL(song.getCoverUrl(), true); // et sinon on affiche la nouvelle pochette
                imageurl = song.getCoverUrl();
                cover.setVisibility(View.VISIBLE);
                pre_cover.setVisibility(View.GONE);
            }
            title=song.getTitle();
            artist=song.getArtist();
            songArtist.setText(song.getArtist());
            songTitle.setText(song.getTitle());
        }

    }
    /**
     * Fetches the URL over HTTP and decodes it into a Bitmap on the calling thread, returning null
     * on any IOException or when the data does not decode. Every path leaves the loop after one
     * pass: a decoded bitmap ends the while test, and null or an exception breaks, so at most one
     * download is made.
     */
    public Bitmap downloadImageJacket (String fileURL)
    {

        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        while(bitmap==null)
        {
            HttpURLConnection conn = null;
            try
            {
                URL myFileURL = new URL (fileURL);

                conn = (HttpURLConnection) myFileURL.openConnection();
                conn.setDoInput(true);
                conn.connect();

                InputStream is = conn.getInputStream();

                bitmap = BitmapFactory.decodeStream(is);
                is.close();
                if(bitmap == null) break; // not a picture: downloading it again gives none either

            }
            catch (IOException e)
            {
                Log.e("Error bitmap",""+e);
                break;
            }
            finally
            {
                // The connection is released on every pass, whether decoding worked or threw.
                if(conn != null) conn.disconnect();
            }
        }
        return bitmap;
    }

    public void onStop()
    {
         super.onStop();
    }


    /**
     * The branches are tested one after another, and each compares v against a different view, so
     * one click runs one branch.
     */
    @Override
    public void onClick(View v)
    {
        if(v.equals(lastsongs))
        {((MainPagerActivity) getActivity()).logAnalytics("playlist");

            // Switches MainPagerActivity's tab host to tab index 4.
            MainPagerActivity.tabHost.setCurrentTab(4);
        }

        if(v.equals(share))
        {
            ((MainPagerActivity) getActivity()).logAnalytics("share");
            Intent intent =new Intent();
            intent.setClass(getActivity(),ToLikeFb.class);
            startActivity(intent);

        }
        if(v==playStop && boundStreamingService != null){ // once bound, the service plays the stream by itself
            // Stop only when the service plays in radio mode; if it plays in another mode, the
            // press switches it to radio mode and plays instead.
            if(boundStreamingService.isStreamPlaying() && boundStreamingService.getMode().equals(StreamingServiceMode.MODE_RADIO)){
                playStop.setImageResource(R.drawable.button_play);
                boundStreamingService.stop();
            }
            else{
                playStop.setImageResource(R.drawable.button_stop);
                // With no stream recorded yet, the press only fetches the activity's current
                // stream through onStreamChange and does not call play here.
                if(currentStream == null){
                    onStreamChange(((RadioDataProvider)getActivity()).getCurrentStream());
                }else{

                    boundStreamingService.setMode(StreamingServiceMode.MODE_RADIO);
                    boundStreamingService.play();
                    ((RadioApplication.AnalyticsLogger) getActivity()).logAnalytics("radioPlay");
                }

                // Clears and hides the podcast composite fragment's static nowPlayingLayout, and
                // also PodcastEpisodeListFragment.buttongone when MainPagerActivity.isalreadypass
                // is true.
                PodcastCompositeFragment.nowPlayingLayout.clearAnimation();
                PodcastCompositeFragment.nowPlayingLayout.setVisibility(View.GONE);
                if(MainPagerActivity.isalreadypass == true){
                    PodcastEpisodeListFragment.buttongone.setVisibility(View.INVISIBLE);
                }

            }
            // setImageResource installed a new drawable, so the inverted-text tint has to be
            // applied again.
            applyButtonColor();
        }

       if(v==sms)
       {
           // Titles keep smsChoices order, so the item index given to the dialog listener selects
           // the same entry.
           final CharSequence[] tmpChoices = new CharSequence[smsChoices.size()];
           for (int i=0; i< smsChoices.size();i++){
               tmpChoices[i] =  smsChoices.get(i).getTitle();
           }
           AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
           builder.setTitle(((RadioApplication) getActivity().getApplication()).getRadio().getName());
           if(tmpChoices != null)
           {
               builder.setItems(tmpChoices, new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialog, int item)
                   {
                       openToSMS(smsChoices.get(item).getNumber(), smsChoices.get(item).getText());
                   }
               });
           }
           builder.show();
       }

       if(v.equals(phone))
       {
           String n = "tel:" + phone_number;
           // ACTION_CALL places the call directly instead of opening the dialer, which needs the
           // CALL_PHONE permission.
           Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(n));
           startActivity(intent);
       }

        if(v == adbutton){
            if(displayedAd){
                //hide ad
                TranslateAnimation translateDown = new TranslateAnimation(0, 0, 0, adView.getHeight());
                translateDown.setAnimationListener(new Animation.AnimationListener() {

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
                translateDown.setDuration(500);
                translateDown.reset();
                translateDown.setFillEnabled(true);
                layoutPub.clearAnimation();
                layoutPub.startAnimation(translateDown);
                // Flipped when the animation starts, so a second press during the 500 ms already
                // takes the other branch.
                displayedAd = false;

            }
            else{
                //display ad
                //animate show
                TranslateAnimation translateUp = new TranslateAnimation(0, 0, 0, -adView.getHeight());
                translateUp.setAnimationListener(new Animation.AnimationListener() {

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
                translateUp.setDuration(500);
                translateUp.reset();
                translateUp.setFillEnabled(true);
                layoutPub.clearAnimation();
                layoutPub.startAnimation(translateUp);
                displayedAd = true;
            }
        }
    }


    // Sms
    private void openToSMS(String phoneNumber, String text)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle("SMS");
        alert.setMessage("Message : ");
        final EditText input = new EditText(getActivity());
        input.setText(text);
        alert.setView(input);

        // Final copy so the anonymous click listener can capture the number.
        final String phoneNumberB=phoneNumber;
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                sendSMS(phoneNumberB,value);
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Message envoyé !");
                alert.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });
                alert.show();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        alert.show();


    }

    /**
     * Sends through the default SmsManager with no sent or delivery intents, so the caller gets no
     * delivery result; null or empty text is replaced by "(message vide)". Sending needs the
     * SEND_SMS permission.
     */
    private void sendSMS(String phoneNumber, String message)
    {
        SmsManager sms = SmsManager.getDefault();
        sms.sendTextMessage(phoneNumber,null,message==null||message.compareTo("")==0?"(message vide)":message,null,null);
    }

    /**
     * Implemented by the host activity, which gets the stream picked in the grid.
     */
    public static interface RadioListCallback {
        public void onStreamSelected(Stream stream);
    }

    @Override
    public void onStreamingStatusChange(boolean status) {
        if(playStop != null){
            if(status && boundStreamingService != null && boundStreamingService.getMode().equals(StreamingServiceMode.MODE_RADIO)){
                playStop.setImageResource(R.drawable.button_stop);
            } else{
                playStop.setImageResource(R.drawable.button_play);
            }
            applyButtonColor();
        }

    }

    @Override
    public void onBufferingStatusChange(boolean status) {

    }

    /**
     * Called after every icon change, because the tint belongs to the drawable that
     * setImageResource replaces.
     */
    private void applyButtonColor(){
        if(playStop != null){
            if(isTextInverted){
                playStop.getDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            } else{
                playStop.getDrawable().setColorFilter(null);
            }
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ((MainPagerActivity) getActivity()).logAnalytics("radio_stream_changed");
        ((RadioListCallback)getActivity()).onStreamSelected((Stream) parent.getItemAtPosition(position));
        // position indexes streams, the same list the adapter was built from.
        String imgUrl = streams.get(position).getLogo();
        savepos=position;
        imglogo.setImageURL(imgUrl, false);
  /*Stop animation and hide 'toolbar' on clicking on ANy button other than play/stop radio*/
        if(MainPagerActivity.isalreadypass == true){
            PodcastCompositeFragment.nowPlayingLayout.clearAnimation();
            PodcastCompositeFragment.nowPlayingLayout.setVisibility(View.GONE);
            PodcastEpisodeListFragment.buttongone.setVisibility(View.INVISIBLE);
        }

        onStreamChange(((RadioDataProvider)getActivity()).getCurrentStream());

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
        adbutton.setClickable(false);
	        adView.setVisibility(RelativeLayout.VISIBLE);

	        /**
	         * Timer pour l'affichage de la pub uniquement sur le FragmentListRadio
	         */
        new CountDownTimer(10000, 10000) {
            public void onTick(long millisUntilFinished) {
                // not use
            }
            public void onFinish() {
                // AJOUT ANIMATION MISE EN PLACE PUB
                if(MainPagerActivity.tabHost.getCurrentTab()==0)
                {
                    // Slides layoutPub down by the ad's height over 500 ms; displayedAd becomes
                    // false only when the animation ends.
                    TranslateAnimation translateDown = new TranslateAnimation(0, 0, 0, adView.getHeight());
                    translateDown.setAnimationListener(new Animation.AnimationListener() {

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
                    translateDown.setDuration(500);
                    translateDown.reset();
                    translateDown.setFillEnabled(true);
                    layoutPub.clearAnimation();
                    layoutPub.startAnimation(translateDown);

                }
                else{
                    // On any other tab the ad is hidden immediately with no animation.
                    adView.setVisibility(RelativeLayout.GONE);
                    displayedAd = false;
                }
                adbutton.setClickable(true);
            }

        }.start();
    }
}
