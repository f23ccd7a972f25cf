/*
 * Feeds the file chooser list from a copy of the display names, binding each to a reused or new
 * FileChooserRowView whose id is its position.
 */
package net.solrator.www.common.docmulti;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class FileChooserRowAdapter extends BaseAdapter {

	public Context context;
	public ArrayList<String> items = new ArrayList<String>();

	/**
	 * Constructor
	 * @param context
	 */
	public FileChooserRowAdapter(final Context context, final ArrayList<String> data) {
		this.context = context;
		// Copying means later changes to the activity's list do not reach this adapter.
		this.items.addAll(data);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	/**
	 * Return view.
	 */
	@Override
	public final View getView(final int position, final View cv, final ViewGroup parent) {
		FileChooserRowView rowView;
		if (cv == null) {
			rowView = new FileChooserRowView(context);
		} else {
			// A recycled view is assumed to be a FileChooserRowView from this adapter.
			rowView = (FileChooserRowView)cv;
		}
		rowView.setData(items.get(position));
		return rowView;
	}

}
