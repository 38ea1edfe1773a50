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
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		AnimationObj o = getItem(position);
		((TextView) v.findViewById(R.id.toptext)).setText(o.name);
		((TextView) v.findViewById(R.id.bottomtext)).setText(o.description);
		showStatus(v, o.installationStatus);
		return v;
	}

	/**
	 * installationStatus 1 is installed, anything else not installed.
	 */
	static void showStatus(View row, int installationStatus) {
		boolean installed = installationStatus == 1;
		((TextView) row.findViewById(R.id.statustext)).setText(installed ? "Installed" : "Not installed");
		((ImageView) row.findViewById(R.id.icon)).setImageResource(installed ? R.drawable.ok_ico : R.drawable.ico_download);
	}
}
