/*
 * Static one-call wrappers over platform methods on Activity, Drawable, ViewGroup and PopupWindow,
 * with no state of their own.
 */
package app.compat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public final class ActivityViewUtils {
	/**
	 * The argument order differs from Activity.requestPermissions, which takes the array first and
	 * the request code second.
	 */
	public static void requestPermissions(int requestCode, Activity activity, String[] permissions) {
		activity.requestPermissions(permissions, requestCode);
	}

	public static void setDrawableLayoutDirection(Drawable drawable, int layoutDirection) {
		drawable.setLayoutDirection(layoutDirection);
	}

	public static void setScrollIndicatorsValue(ViewGroup viewGroup, int indicators) {
		// The mask limits the change to the top and bottom indicators; any other flags set in
		// indicators have no effect.
		viewGroup.setScrollIndicators(indicators, View.SCROLL_INDICATOR_TOP | View.SCROLL_INDICATOR_BOTTOM);
	}

	public static void clearExitTransition(PopupWindow popupWindow) {
		popupWindow.setExitTransition(null);
	}

	public static void clearEnterTransition(PopupWindow popupWindow) {
		popupWindow.setEnterTransition(null);
	}
}
