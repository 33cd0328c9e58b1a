/*
 * Returns short built-in texts for the crash, close and open-link messages in the device's
 * language. A single instance is created lazily through the holder class, and its constructor
 * fills the three static maps. getString picks the map for the key, then looks up the locale's
 * language code, falling back to English.
 */
package com.milerix.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class APLangUtils
{
	private final static String DEFAULT_LANGUAGE = "en";

	public enum TextKey
	{
		CRASH, CLOSE, OPEN_LINK;
	}

	private static final HashMap<String, String> TEXT_CRASH_STRINGS = new HashMap<>();
	private static final HashMap<String, String> TEXT_CLOSE_STRINGS = new HashMap<>();
	private static final HashMap<String, String> TEXT_OPEN_LINK_STRINGS = new HashMap<>();

	/**
	 * Runs once, when LangHolder is first loaded, so the static maps are filled before getInstance
	 * returns.
	 */
	private APLangUtils()
	{
		TEXT_CRASH_STRINGS.put("fr", "Votre application a rencontré un problème, et se fermera automatiquement dans quelques secondes.");
		TEXT_CRASH_STRINGS.put("en", "Your application has encountered a problem and will be closed automatically in few seconds.");
		TEXT_CRASH_STRINGS.put("de", "Ihre Anwendung hat ein Problem erkannt und werden in einigen Sekunden automatisch geschlossen.");
		TEXT_CRASH_STRINGS.put("es", "Su aplicación ha detectado un problema y será cerrado automáticamente en pocos segundos.");
		TEXT_CRASH_STRINGS.put("it", "L'applicazione ha riscontrato un problema e verrà chiuso automaticamente in pochi secondi.");

		TEXT_CLOSE_STRINGS.put("fr", "Fermer");
		TEXT_CLOSE_STRINGS.put("en", "Close");

		TEXT_OPEN_LINK_STRINGS.put("fr", "Ouvrir le lien");
		TEXT_OPEN_LINK_STRINGS.put("en", "Open link");
	}

	public String getString(Context context, TextKey textType)
	{
		Map<String, String> strings;

		switch (textType)
		{
		case CRASH:
			strings = TEXT_CRASH_STRINGS;
			break;
		case CLOSE:
			strings = TEXT_CLOSE_STRINGS;
			break;
		case OPEN_LINK:
			strings = TEXT_OPEN_LINK_STRINGS;
			break;
		default:
			return null;
		}

		String systemLang = context.getResources().getConfiguration().locale.getLanguage();
		// Languages missing from a map fall back to en; for example, a de locale gets the German
		// crash text but gets Close for CLOSE.
		return strings.containsKey(systemLang) ? strings.get(systemLang) : strings.get(DEFAULT_LANGUAGE);
	}

	/**
	 * Holder design pattern.
	 */
	private static class LangHolder
	{
		private final static APLangUtils instance = new APLangUtils();
	}

	/**
	 * Get a static instance for this class.
	 * 
	 * @return the static instance
	 */
	public static APLangUtils getInstance()
	{
		return LangHolder.instance;
	}
}
