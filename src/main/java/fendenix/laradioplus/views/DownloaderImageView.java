/*
 * Shows an image fetched from a URL inside a layout inflated from downloaderimageview, with an
 * optional placeholder resource and a progress view. setImageURL starts a background thread that
 * first checks an optional shared DownloaderImageViewCache and otherwise downloads and decodes the
 * image. The thread passes its result through the downloadedImage and animate fields, then sends
 * COMPLETE, FAILED or DOWNLOADING to imageProgressHandler, which changes the views on the
 * handler's thread. The downloadThread field marks the current request: a thread publishes its
 * image only while it is still that field's value, so a newer setImageURL call supersedes older
 * ones. getBitmapFromURL is a separate static helper that fetches a reduced bitmap synchronously.
 */
package fendenix.laradioplus.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fendenix.laradioplus.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloaderImageView extends RelativeLayout {
    private static final String TAG = "DownloaderImageView";

    /**
     * Message codes for imageProgressHandler; any code other than COMPLETE and DOWNLOADING is
     * handled the same way as FAILED.
     */
    private static final int COMPLETE = 0;
    private static final int FAILED = 1;
    private static final int DOWNLOADING = 2;
    
	private LayoutInflater inflater;
	private View downloaderView;
	private ImageView imageView;
	private View progressView;

	private String imageURL;
	private DownloaderImageViewCache cache;
	private Context context;

	/**
	 * True only after COMPLETE has been handled, and reset by DOWNLOADING and FAILED; it stops a
	 * placeholder change from covering an image already on screen.
	 */
	private boolean imageDownloaded;
	private boolean animate;
	private boolean disableAnimationAndProgress;

	/**
	 * The current request; a running thread compares itself with this field before publishing, so
	 * replacing the field or setting it to null discards that thread's image.
	 */
	private Thread downloadThread;
	private int placeholderDrawable;
	/**
	 * Written by the download thread and read by the handler when COMPLETE arrives.
	 */
	private Drawable downloadedImage;

	/**
	 * Static, so one value is shared by every call of getBitmapFromURL and by every instance.
	 */
	private static Bitmap myBitmap;

	public DownloaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// create image and progress views
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		downloaderView = inflater.inflate(R.layout.downloaderimageview, null);
		addView(downloaderView);
		imageView = (ImageView) downloaderView.findViewById(R.id.imageContent);
		progressView = downloaderView.findViewById(R.id.progress);

		imageDownloaded = false;
		animate = false;
		disableAnimationAndProgress = false;

		// read attributes from XML
		int[] attrsWanted = new int[] { android.R.attr.src };
		// Only android:src is read; its resource id becomes the placeholder, or 0 when absent,
		// which makes the image view invisible instead.
		TypedArray a = context.obtainStyledAttributes(attrs, attrsWanted);
		setPlaceholderRessource(a.getResourceId(0, 0));
		a.recycle();

		// imageUrl is read without a namespace, so it must be written as a plain attribute; a set
		// value starts a full-quality download right away.
		String url = attrs.getAttributeValue(null, "imageUrl");
		if (url != null) {
			setImageURL(url, false);
        } else {
        	// imageProgressHandler is a field initializer, so it already exists here; FAILED hides
        	// the progress view and falls back to the placeholder.
        	imageProgressHandler.sendEmptyMessage(FAILED);
        }
	}
	
	/**
	 * Set the URL from where image will be downloaded. Specify if the image will be reduced from the original quality or not.
	 * 
	 * @param url
	 * @param reducedImage
	 * 			If true, the image is decoded with a sample size of 5.
	 */
    public void setImageURL(String url, final boolean reducedImage) {
    	if (url == null) {
    		downloadThread = null; // a running download must not show its image
    		imageProgressHandler.sendEmptyMessage(FAILED);
    		return;
    	}
    	
    	// The placeholder replaces the old picture only when the URL changes, so reloading the
    	// same URL keeps the current picture until the new result arrives.
    	if (!url.equals(imageURL)) {
    		applyPlaceholder();
    	}
    	
    	imageURL = url;
    	
    	// first, stop a potential existing thread
		if (downloadThread != null) {
			// After the assignment below the old thread no longer equals downloadThread, so even
			// if it finishes its download it cannot publish its image.
			downloadThread.interrupt();
		}
        	
		// and restart the downloading thread
    	downloadThread = new Thread() {
    		public void run() {
    			try {
    				// check cache
    				if (cache != null) {	
    					Drawable cachedImage = cache.getDrawableForURL(imageURL);
    					if (cachedImage != null) {
    						// image in cache, no need for downloading and progress view.
    						// (shown only by the current download thread)
    						if (Thread.currentThread() == downloadThread) {
    							downloadedImage = cachedImage;
    							// A cached image is shown without the fade-in.
    							animate = false;
    							imageProgressHandler.sendEmptyMessage(COMPLETE);
    						}
    						return;
    					}
    				}
    				
    				// image not in cache, start progress view and download
    				animate = true;
    				// Sent before the network fetch, so the handler shows the placeholder and
    				// progress view while the download runs.
    				imageProgressHandler.sendEmptyMessage(DOWNLOADING);

    			    BitmapFactory.Options optionsProps = new BitmapFactory.Options();

    			    // With reducedImage the decoder subsamples the image, giving less detail and
    			    // less memory use; otherwise it decodes at full size.
    			    if (reducedImage)
    			    	optionsProps.inSampleSize = 5;
    		    	
					Drawable image;
					// try-with-resources closes the stream whether decoding returns or throws.
					try (InputStream in = (InputStream) new URL(imageURL).getContent()) {
						image = Drawable.createFromResourceStream(context.getResources(), null, in, "image", optionsProps);
					} catch (OutOfMemoryError e) {
						Log.e(TAG, "Out of memory when downloading image : " + imageURL);
						imageProgressHandler.sendEmptyMessage(FAILED);
						return;
					}
					
					// before finishing, check that this thread is still the current download thread
					// (a newer call may have replaced it)
					if (Thread.currentThread() == downloadThread) {
						downloadedImage = image;
						// Caching under imageURL lets other views with the same URL skip the
						// download.
						if (cache != null)
							cache.setDrawableForURL(imageURL, downloadedImage);
						
						// send "image downloaded" signal to handler
						imageProgressHandler.sendEmptyMessage(COMPLETE);
					}
    			} catch (MalformedURLException e) {
    				// MalformedURLException is a subclass of IOException, so it must be caught
    				// before the general IOException case.
    				Log.e(TAG, "Malformed Image URL : " + imageURL);
    				imageProgressHandler.sendEmptyMessage(FAILED);
    			} catch (IOException e) {
    				Log.e(TAG, "IOException while downloading image : " + imageURL);
    				imageProgressHandler.sendEmptyMessage(FAILED);
    			}
    		}
		};

		downloadThread.start();
    }

    /**
     * The anonymous Runnable's run is called directly rather than on a new thread, so the
     * connection and decoding block the caller; the result travels back through the static
     * myBitmap, and null means a failure or a non-200 answer.
     */
    public static Bitmap getBitmapFromURL(final String src) {
        
    	new Runnable() {
            @Override
            public void run() {
                myBitmap = DownloadImage(src);
            }

            // Sends a GET with redirects followed; it throws IOException when the URL is not HTTP
            // or the connection fails, and returns null for any status other than 200, such as
            // 404.
            private InputStream OpenHttpConnection(String urlString) throws IOException {
                InputStream in = null;
                int response = -1;
                URL url = new URL(urlString);
                URLConnection conn = url.openConnection();

                if (!(conn instanceof HttpURLConnection)) {
                    throw new IOException("Not an HTTP connection");
                }
                try {
                    HttpURLConnection httpConn = (HttpURLConnection) conn;
                    httpConn.setAllowUserInteraction(false);
                    httpConn.setInstanceFollowRedirects(true);
                    httpConn.setRequestMethod("GET");
                    httpConn.connect();
                    response = httpConn.getResponseCode();

                    if (response == HttpURLConnection.HTTP_OK) {
                        in = httpConn.getInputStream();
                    }

                } catch (Exception ex) {
                    // Any failure while connecting is rethrown as a new IOException without its
                    // cause.
                    throw new IOException("Error connecting");
                }
                return in;
            }

            private Bitmap DownloadImage(String URL) {
                Bitmap bitmap = null;
                InputStream in = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Subsamples by a factor the decoder derives from 10, so the bitmap is far smaller
                // than the original.
                options.inSampleSize = 10;

                try {
                    in = OpenHttpConnection(URL);
                    if (in == null) return null; // an answer other than 200: no picture
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return bitmap;
            }
        }.run();

        return myBitmap;
    }

	/**
	 * Stores the placeholder id and shows it at once, unless a downloaded image is already
	 * displayed.
	 */
	public void setPlaceholderRessource(int drawable) {
		placeholderDrawable = drawable;
		
		if (!imageDownloaded) {
			applyPlaceholder();
		}
	}
	
	private void applyPlaceholder() {
		// A zero id means no placeholder, so the image view becomes invisible but still keeps its
		// space in the layout.
		if (placeholderDrawable == 0) {
			imageView.setVisibility(View.INVISIBLE);
		} else {
			imageView.setImageResource(placeholderDrawable);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	public void setCache(DownloaderImageViewCache cache) {
		this.cache = cache;
	}
	
	/**
	 * Created while the view is constructed, so it runs on that thread's looper; every view change
	 * for the three states happens here, not on a download thread.
	 */
	private final Handler imageProgressHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOADING :
				imageDownloaded = false;

				applyPlaceholder();

				if (!disableAnimationAndProgress) {
					progressView.setVisibility(View.VISIBLE);
				}
				break;
			case COMPLETE :
				imageDownloaded = true;
				
				imageView.setImageDrawable(downloadedImage);

				imageView.setVisibility(View.VISIBLE);
				
				// fade the new image in
				// no fading if a placeholder image was displayed
				if (animate && placeholderDrawable == 0 && !disableAnimationAndProgress) {
					Animation a = new AlphaAnimation(0, 1);
					a.setDuration(1000);
					imageView.startAnimation(a);
				}
				
				animate = false;
				progressView.setVisibility(View.GONE);
				break;
			// Handles FAILED. applyPlaceholder runs last, so the image view ends up showing the
			// placeholder or invisible, not GONE.
			default :
				imageDownloaded = false;
				progressView.setVisibility(View.GONE);
				imageView.setVisibility(View.GONE);

				applyPlaceholder();
			}
			return true;
		}
		
	});

	public boolean isAnimationAndProgressDisabled() {
		return disableAnimationAndProgress;
	}

	/**
	 * Takes effect at the next handler message; a progress view that is already visible stays
	 * until COMPLETE or FAILED hides it.
	 */
	public void disableAnimationAndProgress() {
		disableAnimationAndProgress = true;
	}
	
	public void enableAnimationAndProgress() {
		disableAnimationAndProgress = false;
	}

	public void enableCenterCrop() {
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}
}
