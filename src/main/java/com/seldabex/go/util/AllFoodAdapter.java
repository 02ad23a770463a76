/*
 * Backs a list view with one row per food bean, inflating a row layout once and reusing it through
 * a tag-stored holder that caches the name text view.
 */
package com.seldabex.go.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldabex.go.R;
import com.seldabex.go.log.bean.AllFoodsBean;

import java.util.List;

public class AllFoodAdapter extends BaseAdapter {
	private Context context;
	private List<AllFoodsBean> mFoodsBeansArray;
	/**
	 * Reassigned on every getView call, so it only refers to the row currently being bound.
	 */
	private ViewHolder holder;

	public AllFoodAdapter(Context context, List<AllFoodsBean> foodsBeansArray) {
		mFoodsBeansArray = foodsBeansArray;
		this.context = context;
	}

	public int getCount() {
		// The list reference is kept rather than copied, so the count tracks later changes to it.
		return mFoodsBeansArray.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.food_stub, null);
			
			holder = new ViewHolder();
			holder.textViewFoodName = (TextView) convertView.findViewById(R.id.textViewFoodName);
			convertView.setTag(holder);

		} else {
			// Recycled rows carry the holder set at inflation, so the lookup by id is skipped.
			holder = (ViewHolder) convertView.getTag();
		}

		// A position past the list's end leaves the row's existing text unchanged.
		if(mFoodsBeansArray.size()>position){
		holder.textViewFoodName.setText(mFoodsBeansArray.get(position).getFoodName());

		}
		return convertView;
	}


	private class ViewHolder {
		TextView textViewFoodName;
	}
}
