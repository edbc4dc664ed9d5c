/*
 * Binds a list of ChatMsgEntity to chat rows. It picks the left or right bubble layout from each
 * entry's msgType, then fills the time, name, text and avatar views. The list is held by
 * reference, so later changes to it show after notifyDataSetChanged.
 */
package com.common.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.R;
import com.common.util.BitmapHelp;

import java.util.List;

/** Chat rows: the friend's messages on the left, mine on the right. */
public class ChatMsgViewAdapter extends BaseAdapter {
	private static final int TYPE_COME = 0;
	private static final int TYPE_TO = 1;

	private Context mContext;
	private List<ChatMsgEntity> mData;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Reporting the side as the view type makes the list recycle only rows of the same side.
		// That is why getView inflates only when convertView is null and never checks which layout
		// it got.
		return mData.get(position).getMsgType() ? TYPE_COME : TYPE_TO;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType can return.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = mData.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(entity.getMsgType()
					? R.layout.chat_item_left : R.layout.chat_item_right, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_sendtime)).setText(entity.getDate());
		((TextView) convertView.findViewById(R.id.tv_username)).setText(entity.getName());
		((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(entity.getMessage());
		// A null or empty pic shows chat_head at once; otherwise the avatar URL loads with
		// chat_head as placeholder and error image.
		BitmapHelp.displayOnImageView(mContext, (ImageView) convertView.findViewById(R.id.iv_userhead),
				entity.getPic(), R.drawable.chat_head, R.drawable.chat_head);
		return convertView;
	}
}
