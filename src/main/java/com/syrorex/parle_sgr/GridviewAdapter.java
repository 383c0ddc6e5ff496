/*
 * Adapts two parallel lists, labels and drawable resource ids, into grid cells that each show a
 * label with its icon. The cell count comes from the label list, so the icon list must be at least
 * as long. getView reuses a recycled cell when given one, finding its views through the ViewHolder
 * stored as its tag instead of searching again.
 */
package com.syrorex.parle_sgr;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter {

	private ArrayList<String> listCountry;
	private ArrayList<Integer> listFlag;
	private Activity activity;

	public static class ViewHolder {
		public TextView txtViewTitle;
		public ImageView imgViewFlag;
	}

	public GridviewAdapter(Activity activity, ArrayList<String> listCountry, ArrayList<Integer> listFlag) {
		this.listCountry = listCountry;
		this.listFlag = listFlag;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return listCountry.size();
	}

	@Override
	public String getItem(int position) {
		return listCountry.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		LayoutInflater inflater = activity.getLayoutInflater();

		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.gridview_row_tracker, null);
			holder.txtViewTitle = (TextView) view
					.findViewById(R.id.textView1);
			holder.imgViewFlag = (ImageView) view
					.findViewById(R.id.imageView1);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.txtViewTitle.setText(listCountry.get(position));
		holder.imgViewFlag.setImageResource(listFlag.get(position));

		return view;
	}

}
