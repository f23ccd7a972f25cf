package app.compat;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public final class ActivityViewUtils {
	/**
	 * The request code comes first here but is passed second to the platform call.
	 */
	public static void requestPermissions(int held /* requestCode */, Activity that, String[] raw /* permissions */) {
		that.requestPermissions(raw, held);
	}

	public static void setDrawableLayoutDirection(Drawable that, int held) {
		that.setLayoutDirection(held);
	}

	public static void setScrollIndicatorsValue(ViewGroup that, int held) {
		// The mask limits the change to the top and bottom indicators; other indicators keep their
		// state.
		that.setScrollIndicators(held, View.SCROLL_INDICATOR_TOP | View.SCROLL_INDICATOR_BOTTOM);
	}

	public static void clearExitTransition(PopupWindow that) {
		that.setExitTransition(null);
	}

	public static void clearEnterTransition(PopupWindow that) {
		that.setEnterTransition(null);
	}
}
