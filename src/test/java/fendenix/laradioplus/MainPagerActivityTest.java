/*
 * Starts the app through the stub launcher and checks the main screen: the radio loaded, five tabs
 * with the fragment type expected in each container, and a tab spec tagged with each tab's title.
 */
package fendenix.laradioplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AppStart;

@RunWith(RobolectricTestRunner.class)
public class MainPagerActivityTest {

	@Test
	public void startShowsFiveTabs() throws Exception {
		MainPagerActivity activity = AppStart.launch().get();
		assertNotNull(((RadioApplication) activity.getApplication()).getRadio());
		FragmentManager fragments = activity.getSupportFragmentManager();
		assertTrue(fragments.findFragmentById(R.id.tab_radio) instanceof RadioGridListFragment);
		assertTrue(fragments.findFragmentById(R.id.tab_podcasts) instanceof PodcastCompositeFragment);
		assertTrue(fragments.findFragmentById(R.id.tab_shows) instanceof EmissionFragment);
		assertTrue(fragments.findFragmentById(R.id.tab_more) instanceof MoreFragment);
		assertTrue(fragments.findFragmentById(R.id.tab_playlist) instanceof PlaylistListFragment);
		// Tabs are found by tag, so each title must match the tag text exactly, accent included.
		for (String title : new String[] { "Radio", "Podcasts", "Émissions", "Plus", "Playlist" }) {
			assertNotNull(title, shadowOf(MainPagerActivity.tabHost).getSpecByTag(title));
		}
	}
}
