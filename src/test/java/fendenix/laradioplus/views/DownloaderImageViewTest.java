package fendenix.laradioplus.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import fendenix.laradioplus.R;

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
		shadowOf(Looper.getMainLooper()).idle();
		image.setVisibility(View.VISIBLE); // as a previous image left it
		view.setImageURL("http://unreachable.invalid/logo.png", false);
		for (int i = 0; i < 100 && image.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.INVISIBLE, image.getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.progress).getVisibility());
	}

	@Test
	public void aShowPictureThatIsMissingGivesNoBitmap() {
		CatalogServer.start();
		assertNull(DownloaderImageView.getBitmapFromURL("http://www.webradio-catalog.example/img/missing.png"));
	}
}
