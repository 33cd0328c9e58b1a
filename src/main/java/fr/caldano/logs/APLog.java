/*
 * Gates log output on a static set of log types. Messages go to the library logger with the module
 * label only while the set contains FULL, which it does by default.
 */
package fr.caldano.logs;

import java.util.Arrays;
import java.util.HashSet;

/**
 * @deprecated
 */
@Deprecated
public class APLog {

	private static HashSet<TypeLog> state = new HashSet<TypeLog>(
	Arrays.asList(TypeLog.FULL));

	public enum TypeLog {
		NONE, FULL
	};

	public static void setAPLogType(HashSet<TypeLog> logtype) {
		// Replaces the set by reference; a set without FULL, such as one holding only NONE,
		// silences printAPLog.
		state = logtype;
	}

	public enum SDK {
		INIT("INITIALISATION"), PUB("MODULE ADS"), SONDAGE("MODULE POLL"), STATS(
		"MODULE STATS"), PUSH("MODULE PUSH"), TUTO("MODULE TUTORIAL"), CRASH(
		"MODULE CRASH REPORT"), LOCALISATION("MODULE LOCATION"), NOTE(
		"MODULE NOTE"), HASMESS("MODULE HAS MESS"), APWSMANAGER("APWS MANAGER"), APTEXTMANAGER(
		"APTEXT MANAGER");

		private final String text;

		private SDK(String text) {
			this.text = text;
		}

		@Override
		public String toString() {
			return text;
		}
	};

	public static void printAPLog(SDK label, String msg) {
		if (state.contains(TypeLog.FULL))
			com.milerix.util.APLog.printAPLog(label.text, msg);
	}
}
