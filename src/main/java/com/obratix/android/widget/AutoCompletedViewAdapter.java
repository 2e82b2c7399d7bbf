/*
 * Serves mList as one line of text per row to whatever view uses this Filterable adapter; its
 * filter matches nothing against the typed text, so every entry is offered.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Email suggestions of the register form; the screen fills mList and calls notifyDataSetChanged.
 */
public class AutoCompletedViewAdapter extends BaseAdapter implements Filterable {

	/**
	 * getCount and getItem read it directly, so a change shows only after notifyDataSetChanged.
	 */
	public List<String> mList = new ArrayList<String>();

	private final LayoutInflater mInflater;

	/**
	 * Offers mList as the screen filled it; the screen's watcher notifies the adapter itself.
	 */
	private final Filter mFilter = new Filter() {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Empty results: the typed text removes nothing.
			return new FilterResults();
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread; notifyDataSetChanged is what makes the list re-read mList.
			results.count = mList.size();
			notifyDataSetChanged();
		}
	};

	public AutoCompletedViewAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text reset; the cast holds because the one-line
		// dropdown layout is a TextView.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) mInflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		view.setText(getItem(position));
		return view;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}
}
