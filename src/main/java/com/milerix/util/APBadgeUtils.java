package com.milerix.util;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

public class APBadgeUtils
{
	private static final String BADGE_PREF_KEY = "BADGE_PREF_KEY";

	/**
	 * Ajout d'un popup sur l'icone de l'application
	 * @param context contexte de l'application
	 */
	public static void addOneBadge(Context context)
	{
		int current = getBadgeCount();
		current++;
		setBadgeCount(context.getApplicationContext(), current);
	}

	/**
	 * Suppression d'un popup sur l'icone de la l'application
	 * @param context contexte de l'application
	 */
	public static void removeOneBadge(Context context)
	{
		int current = getBadgeCount();
		if (current > 0)
			current--;
		setBadgeCount(context.getApplicationContext(), current);
	}

	/**
	 * Suppression de tous les popups sur l'icone de l'application
	 * @param context contexte de l'application
	 */
	public static void clearBadge(Context context)
	{
		setBadgeCount(context.getApplicationContext(), 0);
	}

	private static int getBadgeCount()
	{
		return APPrefUtils.readInteger(BADGE_PREF_KEY, 0);
	}
	
	private static void setBadgeCount(Context context, int count)
	{
		APPrefUtils.writeInteger(BADGE_PREF_KEY, count);
		ShortcutBadger.with(context).count(count);
	}

}
