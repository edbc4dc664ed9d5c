/*
 * Adapts a list of pay records for a ListView, showing each record's add time and amount in one
 * row. The constructor stores the list, the three count/item/id methods read from it, and getView
 * fills a recycled or newly inflated row through a ViewHolder.
 */
package com.velderel.fish.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.fish.R;
import com.velderel.fish.model.PayRecordListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description：充值明细适配器
 */
public class UserPayRecordAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list itself, so later changes to it show after notifyDataSetChanged; a
	 * null list becomes an empty one and the count is 0.
	 */
	private List<PayRecordListEntity> mPayRecordList;

	private Context mContext;

	public UserPayRecordAdapter(Context context,
								List<PayRecordListEntity> payRecordList) {

		this.mContext = context;
		if (payRecordList == null) {

			this.mPayRecordList = new ArrayList<PayRecordListEntity>();

		} else {

			this.mPayRecordList = payRecordList;
		}
	}

	@Override
	public int getCount() {

		return mPayRecordList.size();
	}

	@Override
	public Object getItem(int position) {

		return mPayRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The row position doubles as the id, so ids are only stable while the list keeps its
		// order.
		return position;
	}

	/**
	 * Caches the two TextViews so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {

		private TextView tvAddTime;

		private TextView tvMoney;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // A null convertView means there is no row to recycle. The new row is inflated and its
        // holder is stored as the tag, which the else branch reads back when a row is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_user_pay_record, null);
            holder.tvAddTime = (TextView) view.findViewById(R.id.tv_item_user_pay_time);
            holder.tvMoney = (TextView) view.findViewById(R.id.tv_item_user_pay_money);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        PayRecordListEntity record = (PayRecordListEntity) getItem(position);
        holder.tvAddTime.setText(record.add_time);
		// The amount is shown with a fixed unit label appended, so a money of 50 shows as "50"
		// followed by that label.
		holder.tvMoney.setText(record.money + "淘学币");
        return view;
    }
}
