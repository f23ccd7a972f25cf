/*
 * Static pass-throughs to platform Icon getters, a notification action builder setter and ICU
 * digit strings, holding no state.
 */
package app.util;

import android.app.Notification;
import android.graphics.drawable.Icon;
import android.icu.text.DecimalFormatSymbols;

public final class IconFormatUtils {
	
	public static int getIconResId(Icon icon) {
		return icon.getResId();
	}
	
	public static String getIconResPackage(Icon icon) {
		return icon.getResPackage();
	}

	public static void setSemanticAction(Notification.Action.Builder builder, int semanticAction) {
		builder.setSemanticAction(semanticAction);
	}

	public static String[] getDigitStrings(DecimalFormatSymbols symbols) {
		// The array holds one string per decimal digit, zero through nine.
		return symbols.getDigitStrings();
	}
}
