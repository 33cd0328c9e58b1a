/*
 * Prints SDK log lines to Android's log with a fixed prefix and a tag, gated by a static display
 * setting. The printAPLog overloads all lead to the Type, String, String form, which decides
 * whether to print. printError turns an exception's stack trace into a WARN message. Tags can come
 * from a module class, which is instantiated so it can be asked for its tag.
 */
package com.milerix.util;

import android.util.Log;

import com.milerix.MileRix;
import com.milerix.MileRixModuleManagerBase;

import java.io.PrintWriter;
import java.io.StringWriter;

public class APLog
{

    public enum TypeLog
    {
        NONE, FULL
    }

    /**
     * Every constant carries Log.INFO, so all lines print at INFO priority whatever the type;
     * toString returns that number.
     */
    public enum Type
    {
        ASSERT(Log.INFO),
        DEBUG(Log.INFO),
        ERROR(Log.INFO),
        INFO(Log.INFO),
        VERBOSE(Log.INFO),
        WARN(Log.INFO);

        private final int priority;

        Type(int priority)
        {
            this.priority = priority;
        }

        @Override
        public String toString()
        {
            return String.valueOf(priority);
        }
    }

    public enum Display
    {
        NEVER, AUTO, ALWAYS
    }
    
    public enum SDK
    {
    	INIT("INITIALISATION"),
    	
    	PUB("MODULE ADS"),
    	SONDAGE("MODULE POLL"),
    	STATS("MODULE STATS"),
        PUSH("MODULE PUSH"),
        TUTO("MODULE TUTORIAL"),
        CRASH("MODULE CRASH REPORT"),
        LOCALISATION("MODULE LOCATION"),
        NOTE("MODULE NOTE"),
        HASMESS("MODULE HAS MESS"),
    	
    	APWSMANAGER("APWS MANAGER"),
    	APTEXTMANAGER("APTEXT MANAGER");

		private final String text;

        SDK(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * AUTO by default, so lines appear only when MileRix reports a debuggable app.
     */
    private static Display state = Display.AUTO;

    public static void setAPLogType(Display types)
    {
        state = types;
    }

    public static void printError(Class<? extends MileRixModuleManagerBase> classes, Exception e)
    {
        printError(classes.getSimpleName(), e);
    }

    public static void printError(String tag, Exception e)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String stack = sw.toString();

        printAPLog(Type.WARN, tag, stack);
    }

    public static void printAPLog(Class<? extends MileRixModuleManagerBase> classes, String message)
    {
        printAPLog(Type.INFO, classes, message);
    }

    public static void printAPLog(String tag, String message)
    {
        printAPLog(Type.INFO, tag, message);
    }

    public static void printAPLog(Type type, Class<? extends MileRixModuleManagerBase> classes, String message)
    {
        try
        {
            // Needs a no-argument constructor on the module class; if instantiation fails, the
            // exception message is logged under the tag ERROR instead.
            MileRixModuleManagerBase module = classes.newInstance();
            printAPLog(type, module.getTag(), message);
        }
        catch (Exception e)
        {
            printAPLog(type, "ERROR", e.getMessage());
        }
    }

    public static void printAPLog(Type type, String tag, String message)
    {
        // A null state behaves like ALWAYS; NEVER, or AUTO in an app that is not debuggable,
        // prints nothing.
        if (state == null || state == Display.ALWAYS)
        {
            printLog(type, tag, message);
        }
        else if (state == Display.AUTO && MileRix.getInstance().isDebuggable())
        {
            printLog(type, tag, message);
        }
        else if (state == Display.NEVER)
        {
            return;
        }
    }

    private static void printLog(Type type, String tag, String message)
    {
        // The tag is wrapped as [SDK APPS-PANEL] [tag] followed by a space.
        Log.println(type.priority,"[SDK APPS-PANEL] [" + tag + "] ", message);
    }

}
