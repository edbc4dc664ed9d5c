/*
 * Shows one conversation per PrivateLetter: the friend's avatar and nickname, the letter's content
 * and time, and an unread badge from weidu.
 */
package com.velderel.fish.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.util.BitmapHelp;
import com.velderel.fish.R;
import com.velderel.fish.model.PrivateLetter;

import java.util.List;

/**
 * One row a conversation: the friend, the latest letter and its unread count.
 */
public class LetterAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference and must not be null; getCount reads its size directly.
     */
    private List<PrivateLetter> mLetters;

    public LetterAdapter(Context context, List<PrivateLetter> letters) {
        mContext = context;
        mLetters = letters;
    }

    @Override
    public int getCount() {
        return mLetters.size();
    }

    @Override
    public Object getItem(int position) {
        return mLetters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are inflated only when none is recycled. All fields are rebound below, so a
            // reused row keeps nothing from its last letter.
            convertView = View.inflate(mContext, R.layout.public_private_letter_item, null);
        }
        PrivateLetter letter = mLetters.get(position);
        // letter.friend must be non-null, because its pic and nickname are read here.
        BitmapHelp.displayOnImageView(mContext, (ImageView) convertView.findViewById(R.id.iv_head),
                letter.friend.pic, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
        ((TextView) convertView.findViewById(R.id.tv_friend_name)).setText(letter.friend.nickname);
        ((TextView) convertView.findViewById(R.id.tv_message)).setText(letter.content);
        ((TextView) convertView.findViewById(R.id.tv_send_time)).setText(letter.add_time);
        TextView num = (TextView) convertView.findViewById(R.id.tv_num);
        // The text is set even when the badge is then hidden.
        num.setText(String.valueOf(letter.weidu));
        // The badge shows only for a positive count; 0 or a negative count hides it. Visibility is
        // set both ways because rows are recycled.
        num.setVisibility(letter.weidu > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
