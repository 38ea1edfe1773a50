package com.solvator.xmastree.onlinecatalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvator.xmastree.R;

import java.util.ArrayList;

/**
 * One row per animation of a package: name, description and whether it is installed.
 */
public class PackageListAdapter extends ArrayAdapter<AnimationObj> {

	private int rowLayout;

	public PackageListAdapter(Context context, int textViewResourceId, ArrayList<AnimationObj> items) {
		super(context, textViewResourceId, items);
		rowLayout = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnimationObj o = getItem(position);
		return bindRow(getContext(), rowLayout, convertView, parent, o.name, o.description, o.installationStatus);
	}

	/**
	 * Fills a row (inflated when there is none to reuse). installationStatus 1 is installed,
	 * anything else not installed.
	 */
	static View bindRow(Context context, int layout, View row, ViewGroup parent, String top, String bottom,
			int installationStatus) {
		if (row == null)
			row = LayoutInflater.from(context).inflate(layout, parent, false);
		((TextView) row.findViewById(R.id.toptext)).setText(top);
		((TextView) row.findViewById(R.id.bottomtext)).setText(bottom);
		boolean installed = installationStatus == 1;
		((TextView) row.findViewById(R.id.statustext)).setText(installed ? "Installed" : "Not installed");
		((ImageView) row.findViewById(R.id.icon)).setImageResource(installed ? R.drawable.ok_ico : R.drawable.ico_download);
		return row;
	}
}
