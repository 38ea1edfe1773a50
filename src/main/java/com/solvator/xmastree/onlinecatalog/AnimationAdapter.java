package com.solvator.xmastree.onlinecatalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvator.xmastree.R;

import java.util.ArrayList;

/**
 * One row per catalog package: name, author and whether it is installed.
 */
public class AnimationAdapter extends ArrayAdapter<AnimationPackage> {

	private int rowLayout;

	public AnimationAdapter(Context context, int textViewResourceId, ArrayList<AnimationPackage> items) {
		super(context, textViewResourceId, items);
		rowLayout = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null)
			v = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
		AnimationPackage p = getItem(position);
		((TextView) v.findViewById(R.id.toptext)).setText(p.name);
		((TextView) v.findViewById(R.id.bottomtext)).setText(p.author);
		PackageListAdapter.showStatus(v, p.installationStatus);
		return v;
	}
}
