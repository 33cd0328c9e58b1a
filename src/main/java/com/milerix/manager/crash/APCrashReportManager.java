/*
 * Reports uncaught exceptions to the server and then ends the process. start installs a
 * process-wide handler; on a crash it logs the throwable, ends stats and posts the stack trace,
 * session data and the last 15 requests to /v4/sdk/crash/. A MileRixApplication context then gets
 * the crash through onCrash. If that returns false, if there is no context or activity, if the
 * context is another type, or if this step throws, a toast is shown and the process exits with
 * status 1.
 */
package com.milerix.manager.crash;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.milerix.MileRixApplication;
import com.milerix.MileRixModuleManagerBase;
import com.milerix.manager.stats.APStatsManager;
import com.milerix.manager.ws.APWSManager;
import com.milerix.manager.ws.wsrequest.APWSStringRequest;
import com.milerix.util.APLangUtils;
import com.milerix.util.APNetworkUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class APCrashReportManager extends MileRixModuleManagerBase
{
	/**
	 * Installs the default handler that reports uncaught exceptions.
	 */
	public static void start()
	{
		// Replaces any default handler set earlier; the earlier one is not called.
		Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler());
	}

	private static class CustomExceptionHandler implements Thread.UncaughtExceptionHandler
	{

		public CustomExceptionHandler()
		{

		}

		@Override
		public void uncaughtException(Thread t, Throwable e)
		{
			Log.e("[SDK APPS-PANEL][CRASH]", "uncaughtException", e);
			Writer result = new StringWriter();
			PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			String stacktrace = result.toString();
			printWriter.close();
			APStatsManager.processEndStats();

			StackTraceElement element = e.getStackTrace()[0];

			APWSStringRequest request = new APWSStringRequest(APWSManager.HttpMethod.POST, "/v4/sdk/crash/");
			request.addPostParam("name", e.getClass().getName());
			request.addPostParam("reason", e.getMessage());
			request.addPostParam("stack", stacktrace);
			request.addPostParam("timeb", APStatsManager.getSessionDuration());
			request.addPostParam("environnement", APNetworkUtils.getSpeedConnection(APCrashReportManager.getContext()));
			request.addPostParam("stats_offline", APStatsManager.makeSessionJSONArray());
			request.addPostParam("last_requests", APWSManager.getStackJSON(15));

			try
			{
				// Pending requests are cancelled first, and a failed send is swallowed so it does
				// not stop the exit logic below.
				APWSManager.cancelAll();
				APWSManager.doRequest(request);
			}
			catch (Exception e2)
			{
			}

			try
			{
				if (APCrashReportManager.getContext() != null && APCrashReportManager.getActivity() != null)
				{
					if (APCrashReportManager.getContext() instanceof MileRixApplication)
					{
						boolean done = ((MileRixApplication) APCrashReportManager.getContext())
								.onCrash(APCrashReportManager.getActivity(), e);
						if (!done)
						{
							displayMessageAndExit();
						}
					}
					else
					{
						displayMessageAndExit();
					}
				}
				else
				{
					displayMessageAndExit();
				}
			}
			catch (Exception e2)
			{
				displayMessageAndExit();
			}
		}

		/**
		 * Shows the crash text from a new thread that prepares its own Looper, which Toast needs.
		 * This thread then sleeps 3000 ms so the toast can appear before System.exit(1) ends the
		 * process.
		 */
		private void displayMessageAndExit()
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					Looper.prepare();
					Context context = APCrashReportManager.getContext();
					Toast.makeText(context,
							APLangUtils.getInstance().getString(context, APLangUtils.TextKey.CRASH),
							Toast.LENGTH_LONG).show();
					Looper.loop();
				}
			}).start();

			try
			{
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{

			}

			System.exit(1);
		}

	}
}
