/*
 * Lists twelve rows whose dates come from All.getDate with the negated position. getItem formats
 * each date as year-month, and each row shows the two-digit month, adding a year label on selected
 * rows.
 */
package com.velderel.fish.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.common.util.All;
import com.velderel.fish.R;

import java.util.Date;

public class MonthListAdapter extends BaseAdapter {

	@Override
	public Object getItem(int position) {
		return All.dateToStr( All.getDate(-position), "yyyy-MM");
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.public_month_item, null);
		}
		TextView tvYear = (TextView) convertView.findViewById(R.id.tvYear);
		TextView tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
		
		Date date = All.getDate(-position);
		// The year shows on the first row and on any row whose month formats as "12" in a year
		// other than the current one. For example, month 12 of an earlier year shows its year,
		// while month 12 of the current year does not.
		if ( (position == 0) || (All.dateToStr(date, "MM").equals("12") && !All.dateToStr( new Date(), "yyyy").equals(All.dateToStr(date, "yyyy")))) {
			tvYear.setVisibility(View.VISIBLE);
			tvYear.setText( All.dateToStr(date, "yyyy"));
		} else {
			tvYear.setVisibility(View.GONE);
		}
		
		tvMonth.setText(All.dateToStr(date, "MM"));
		
		return convertView;
	}

	@Override
	public int getCount() {
		// Fixed at twelve rows, so positions 0 to 11 are the offsets passed to All.getDate.
		return 12;
	}
}
