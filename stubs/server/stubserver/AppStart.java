package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import fendenix.laradioplus.MainPagerActivity;
import fendenix.laradioplus.R;
import fendenix.laradioplus.RadioApplication;
import fendenix.laradioplus.service.StreamingService;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on Robolectric the way Android starts it: the stub servers up, the streaming
 * service bindable (Robolectric binds no service by itself), then RadioApplication and
 * MainPagerActivity, until the catalog is on screen. The tests start the app through launch();
 * main() is the start command: it prints what the first screen shows and saves it as a PNG.
 */
public class AppStart
{
	public static void startServers ( )
	{
		CatalogServer.start ( );
		SdkServer.start ( );
	}

	public static ActivityController<MainPagerActivity> launch ( )
	{
		return launch ( null );
	}

	/** Starts the app with the intent that opens MainPagerActivity (null: the launcher's). */
	public static ActivityController<MainPagerActivity> launch ( Intent intent )
	{
		startServers ( );
		RadioApplication application = ( RadioApplication ) RuntimeEnvironment.getApplication ( );
		StreamingService service = Robolectric.buildService ( StreamingService.class ).create ( ).get ( );
		shadowOf ( application ).setComponentNameAndServiceForBindService (
				new ComponentName ( application , StreamingService.class ) , service.onBind ( null ) );
		ActivityController<MainPagerActivity> controller = Robolectric.buildActivity ( MainPagerActivity.class , intent ).setup ( );
		waitFor ( ( ) -> application.getRadio ( ) != null );
		return controller;
	}

	/** Runs the main looper until the condition holds (30 s at most), as the phone's would. */
	public static void waitFor ( BooleanSupplier condition )
	{
		for ( int i = 0 ; i < 600 && !condition.getAsBoolean ( ) ; i++ )
		{
			try
			{
				Thread.sleep ( 50 );
			}
			catch ( InterruptedException e )
			{
				Thread.currentThread ( ).interrupt ( );
				return;
			}
			shadowOf ( Looper.getMainLooper ( ) ).idle ( );
		}
	}

	public static void main ( String[] args )
	{
		Result result = JUnitCore.runClasses ( FirstScreen.class );
		result.getFailures ( ).forEach ( failure -> System.out.println ( failure.getTrace ( ) ) );
		System.exit ( result.wasSuccessful ( ) ? 0 : 1 );
	}

	@RunWith ( RobolectricTestRunner.class )
	@GraphicsMode ( GraphicsMode.Mode.NATIVE )
	public static class FirstScreen
	{
		@BeforeClass
		public static void startServersBeforeTheApplication ( )
		{
			startServers ( );
		}

		@Test
		public void show ( ) throws Exception
		{
			MainPagerActivity activity = launch ( ).get ( );
			RadioApplication application = ( RadioApplication ) activity.getApplication ( );
			System.out.println ( "Radio: " + application.getRadio ( ).getName ( ) );
			application.getRadio ( ).getStreams ( ).forEach ( stream -> System.out.println ( "Station: " + stream.getName ( ) ) );
			for ( int title : new int[] { R.string.tab_radio , R.string.tab_podcasts , R.string.tab_shows , R.string.tab_more , R.string.tab_playlist } )
			{
				if ( shadowOf ( MainPagerActivity.tabHost ).getSpecByTag ( activity.getString ( title ) ) != null )
				{
					System.out.println ( "Tab: " + activity.getString ( title ) );
				}
			}
			waitFor ( ( ) -> !activity.getCurrentPlaylist ( ).isEmpty ( ) );
			System.out.println ( "Now playing: " + activity.getCurrentPlaylist ( ).get ( 0 ).getArtist ( ) + " - "
					+ activity.getCurrentPlaylist ( ).get ( 0 ).getTitle ( ) );
			// On a phone the tab host shows the current tab alone; Robolectric's shows them all.
			for ( int tab : new int[] { R.id.tab_podcasts , R.id.tab_shows , R.id.tab_more , R.id.tab_playlist } )
			{
				activity.findViewById ( tab ).setVisibility ( View.GONE );
			}
			View screen = activity.getWindow ( ).getDecorView ( );
			Bitmap bitmap = Bitmap.createBitmap ( screen.getWidth ( ) , screen.getHeight ( ) , Bitmap.Config.ARGB_8888 );
			screen.draw ( new android.graphics.Canvas ( bitmap ) );
			try ( FileOutputStream out = new FileOutputStream ( "target/first-screen.png" ) )
			{
				bitmap.compress ( Bitmap.CompressFormat.PNG , 100 , out );
			}
			System.out.println ( "Screen: target/first-screen.png" );
		}
	}
}
