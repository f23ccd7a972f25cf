package app.html;

import android.text.Html;
import android.text.Spanned;

public final class HtmlUtils {
	public static Spanned parseHtml(String html) {
		// This overload needs API 24 or later.
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
	}
}
