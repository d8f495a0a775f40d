/*
 * Binds MyUnitAllActivity's units list to rows that show each unit's name. It reuses rows through
 * a tagged MyUnitViewHolder.
 */
package com.solrotor.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class MyUnitAdapter extends BaseAdapter {
	final MyUnitAllActivity activity;
	
	MyUnitAdapter(MyUnitAllActivity activity) {
		this.activity = activity;
	}
	
	private View cachedView;
	private MyUnitViewHolder holder;
	
	@Override
	public int getCount() {
		// The row count comes from unitCount rather than units.size(). getView indexes units by
		// position, so unitCount must not exceed the list size.
		return activity.unitCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row brings its holder. A new row is inflated once and its name TextView is
		// stored in the tag.
		if (convertView != null) {
			cachedView = convertView;
			holder = (MyUnitViewHolder)cachedView.getTag();
		}
		else {
			cachedView = View.inflate(activity.getApplicationContext(), R.layout.myunit_iv_item, null);
			
			holder = new MyUnitViewHolder();
			
			holder.nameView = (TextView)cachedView.findViewById(R.id.tv_myunit_lv_item);
			
			cachedView.setTag(holder);
		}
		holder.nameView.setText(activity.units.get(position).getName());
		return cachedView;
	}

}
