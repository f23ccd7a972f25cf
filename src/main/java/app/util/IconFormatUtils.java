package app.util;

import android.app.Notification;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;

public final class IconFormatUtils {
	
	/**
	 * Valid only for resource-backed icons; other icon types throw IllegalStateException.
	 */
	public static int getIconResId(Icon that) {
		return that.getResId();
	}
	
	public static String getIconResPackage(Icon that) {
		return that.getResPackage();
	}

	public static void setSemanticAction(Notification.Action.Builder that, int held) {
		that.setSemanticAction(held);
	}

	/**
	 * Needs API 28; returns the ten digit strings of these symbols.
	 */
	public static String[] getDigitStrings(DecimalFormatSymbols that) {
		return that.getDigitStrings();
	}
}
