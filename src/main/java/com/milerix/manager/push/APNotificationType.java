/*
 * Notification alert modes, each tied to a lowercase string that toString returns and equalsName
 * compares; null never matches.
 */
package com.milerix.manager.push;

public enum  APNotificationType {
	VIBRATE("vibrate"), SOUND("sound"), SOUNDVIBRATE("vibratesound"), SILENCE("silence");

	private final String type;

	APNotificationType(final String pActionType) {
		type = pActionType;
	}

	public boolean equalsName(String otherName) {
		return (otherName == null) ? false : type.equals(otherName);
	}

	@Override
	public String toString() { return this.type; }
	}
