package net.solrator.www.temp;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows each item of the given list as one line of text.
 */
public class ScriptViewListAdapter extends ArrayAdapter<Object> {
	public ScriptViewListAdapter(Context context, ArrayList items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
