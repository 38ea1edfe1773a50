/*
 * Turns each catalog package into a list row, handing inflation and filling to
 * PackageListAdapter.bindRow, so the package list and the animation list share one way of building
 * rows.
 */
package com.solvator.xmastree.onlinecatalog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One row per catalog package: name, author and whether it is installed.
 */
public class AnimationAdapter extends ArrayAdapter<AnimationPackage> {

	private int rowLayout;

	public AnimationAdapter(Context context, int textViewResourceId, ArrayList<AnimationPackage> items) {
		super(context, textViewResourceId, items);
		// The layout id is kept because bindRow inflates it itself whenever there is no row to
		// reuse.
		rowLayout = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnimationPackage p = getItem(position);
		// The author fills the bottom text, and a status of 1 shows Installed with the ok icon.
		return PackageListAdapter.bindRow(getContext(), rowLayout, convertView, parent, p.name, p.author,
				p.installationStatus);
	}
}
