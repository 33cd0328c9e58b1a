/*
 * Builds DownloaderImageView outside any layout and checks how its loads end. A failing URL hides
 * the image and the progress view. A slow older download that finishes after a newer URL was set
 * must not replace the newer image. getBitmapFromURL returns null for a file the stub catalog
 * lacks. The first two tests poll the main looper with short sleeps because results are posted
 * back to it from the background.
 */
package fendenix.laradioplus.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import fendenix.laradioplus.R;

import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderImageViewTest {

	@Test
	public void inflatesItsLayoutAndShowsNoImageWhenTheUrlFails() throws Exception {
		DownloaderImageView view = new DownloaderImageView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		ImageView image = view.findViewById(R.id.imageContent);
		// Lets any work the view posts while it is being built run before the test sets up its
		// state.
		shadowOf(Looper.getMainLooper()).idle();
		image.setVisibility(View.VISIBLE); // as a previous image left it
		view.setImageURL("http://unreachable.invalid/logo.png", false);
		// Polls up to 100 times 50 ms, about five seconds, and stops as soon as the failed load
		// hides the image.
		for (int i = 0; i < 100 && image.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.INVISIBLE, image.getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void aDownloadReplacedByANewerUrlLeavesTheNewerImage() throws Exception {
		Drawable older = new ColorDrawable(1), newer = new ColorDrawable(2);
		// asked signals that the older load has reached the cache, and answer holds that load
		// until the newer image is shown.
		Semaphore asked = new Semaphore(0), answer = new Semaphore(0);
		DownloaderImageView view = new DownloaderImageView(RuntimeEnvironment.getApplication(),
				Robolectric.buildAttributeSet().build());
		// A stub cache stands in for downloads: it returns the newer drawable at once and blocks
		// the older request.
		view.setCache(new DownloaderImageViewCache() {
			@Override
			public Drawable getDrawableForURL(String url) {
				if (url.endsWith("newer.png"))
					return newer;
				asked.release();
				answer.acquireUninterruptibly(); // the older image comes last
				return older;
			}
		});
		ImageView image = view.findViewById(R.id.imageContent);
		view.setImageURL("http://www.webradio-catalog.example/older.png", false);
		// Waits until the older load is blocked inside the cache, so the newer URL is set while
		// the older one is still running.
		asked.acquire();
		view.setImageURL("http://www.webradio-catalog.example/newer.png", false);
		for (int i = 0; i < 100 && image.getDrawable() != newer; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Releasing the older load only now makes it finish last. The sleep and idle let any
		// result it posts reach the view before the check.
		answer.release();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(newer, image.getDrawable());
	}

	@Test
	public void aShowPictureThatIsMissingGivesNoBitmap() {
		// The stub server is started so the URL points at a running host that lacks the file.
		CatalogServer.start();
		assertNull(DownloaderImageView.getBitmapFromURL("http://www.webradio-catalog.example/img/missing.png"));
	}
}
