/*
 * List adapter that reads category names straight from SongManager on every call, so it holds no
 * data of its own and shows whatever SongManager returns when notifyDataSetChanged runs.
 */
package com.bridetro.BeginnerSongs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class CategoryListAdapter extends BaseAdapter {
	private Activity context;
	
	public CategoryListAdapter(Activity _context){
		context = _context;
	}
	
	public int getCount() {
		return SongManager.getNumberOfCategories();
	}

	public Object getItem(int position) {
		return SongManager.getNthCategory(position);
	}

	public long getItemId(int position) {
		// Ids are always 0; rows are told apart by position only.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View element;
		// Recycled rows are reused, and only their name text is reset.
		if(convertView == null)
			element = context.getLayoutInflater().inflate(R.layout.categoryitem, null);
		else
			element = convertView;
		TextView nume = (TextView) element.findViewById(R.id.category_name);
		nume.setText((String) SongManager.getNthCategory(position));		
		return element;
	}

}
