/*
 * Supplies a vertical banner with one inflated row per Blog, showing its title and opening
 * PostContentActivity with the Blog's id under "bbs_id" when the title is tapped.
 */
package com.velderel.fish.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.R;
import com.velderel.fish.model.Blog;

import java.util.List;

public class VerticalScrollViewAdapter extends BaseBannerAdapter<Blog> {

  /**
   * Context from the constructor, used to start the post screen rather than the banner view's own
   * context.
   */
  private Context mContext;

  public VerticalScrollViewAdapter(Context context, List<Blog> data) {
    super(data);
    mContext = context;
  }

  @Override public View getView(VerticalBannerView parent) {
    // Inflating with a null root means any layout params declared on the row's root element are
    // not applied by the inflater.
    return LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_scroll_view_item, null);
  }

  @Override public void setItem(View convertView, final Blog data) {
    TextView tv = (TextView) convertView.findViewById(R.id.title);
    tv.setText(data.title);
    // The listener is set on every bind, so a tap always opens the Blog last passed to setItem for
    // this view.
    tv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent intent = new Intent(mContext, PostContentActivity.class);
        intent.putExtra("bbs_id", data.id);
        mContext.startActivity(intent);
      }
    });
  }
}
