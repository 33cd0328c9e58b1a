/*
 * Activity that, when created, builds a Facebook SDK client from the app id held in Radio. It
 * requests a login with publish permission if no session is valid. It then opens a stream.publish
 * dialog filled with the artist, title and image taken from RadioGridListFragment's static fields,
 * plus an action linking to the app's store page. When the post dialog completes, the activity
 * finishes.
 */
package fendenix.laradioplus;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.BaseDialogListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import fendenix.laradioplus.data.Radio;

import org.json.JSONException;
import org.json.JSONStringer;

public class ToLikeFb extends Activity  {
	
		private Facebook facebook;
		/**
		 * The permission requested when the user has to log in.
		 */
		private static final String[] permissions = new String[] {"publish_stream"};

	    private static final String FB_APP_ID = Radio.facebook_id; 
	    /**
	     * Called when the activity is first created.
	     */
	    
	    @Override
		public void onCreate(Bundle savedInstanceState)  
		{ 
			 super.onCreate(savedInstanceState); 	
			 setContentView(R.layout.tolikefb);
			 facebook = new Facebook(FB_APP_ID);

			 SendILike();
		}
		
	    private void SendILike() {
			if(!facebook.isSessionValid()) {
				facebook.authorize(this,permissions, new LoginDialogListener());
			}     
			postToFacebookWall();
		}
	    
	    /**
	     * A successful login opens the post dialog, while errors and cancellation are ignored and
	     * show nothing.
	     */
	    private final class LoginDialogListener implements Facebook.DialogListener {
	        public void onComplete(Bundle values) {

	        	postToFacebookWall();
	        } 
	        public void onFacebookError(FacebookError error) {} 
	        public void onError(DialogError e) {} 
	        public void onCancel() {}

	    }
	    
		private void postToFacebookWall() {
			
	        Bundle params = new Bundle();
	  	  params.putString("link","http://facebook.com/sample.webradio.page");
	    	  	  // Caption, description and picture are read from RadioGridListFragment's static
	    	  	  // fields at the moment of posting.
	    	  	  params.putString("caption", RadioGridListFragment.artist);
	    	  	  params.putString("description", RadioGridListFragment.title);
	    	  	  params.putString("picture", RadioGridListFragment.imageurl);

	    	  try {
	    		  // Produces a JSON object string with a name and a store link; if building it
	    		  // fails, the action parameter is left out.
	    		  params.putString("actions", 
	    		    new JSONStringer()
	    		    .object().key("name").value("Télécharger "+Radio.name)
	    		    .key("link").value(Radio.url_googleplay)
	    		    .endObject().toString());
	    		} catch (JSONException e) {
	    			e.printStackTrace();
	    	  }
	    	  // The dialog's outcome is delivered to FacebookPostListener.
	    	  facebook.dialog(this,"stream.publish", params, new FacebookPostListener());
	    	  }

		public class FacebookPostListener extends BaseDialogListener {
		        @Override
		        public void onComplete(Bundle values) 
		        {
		        	// Finishing on completion closes this otherwise empty activity once the post
		        	// dialog is done.
		        	finish();
		        }

		     }

		
	}
