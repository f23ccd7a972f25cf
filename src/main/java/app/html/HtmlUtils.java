package app.html;

import android.text.Html;
import android.text.Spanned;

public final class HtmlUtils {
	public static Spanned parseHtml(String that) {
		// Flag 0 is Html.FROM_HTML_MODE_LEGACY; this overload needs API 24 or later.
		return Html.fromHtml(that, 0);
	}
}
