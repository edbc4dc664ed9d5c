/*
 * Renders forum posts from the public data list as recycled rows with avatar, name, time, title,
 * body, a pinned label, hit and reply counts, and a flow of square picture thumbnails. Thumbnails
 * are rebuilt on every bind; tapping one opens a gallery screen with the post's full picture list
 * and the tapped index. Tapping the title area checks login, opens the post screen and posts a
 * click record through requestServer. Avatar and nickname open the author's post screen.
 */
package com.velderel.fish.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.util.StringUtils;
import com.common.view.FlowLayout;
import com.common.view.ImageListActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.ui.ActivityOtherPersonPost;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.Blog;

import java.util.ArrayList;
import java.util.List;

public class HomeFancyListAdapter_ extends BaseAdapter {
    private Context mContext;
    /**
     * Filled directly by callers; getCount and getView read it at call time.
     */
    public List<Blog> data;

    public HomeFancyListAdapter_(Context context) {
        this.mContext = context;
        data = new ArrayList<Blog>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // The ViewHolder is created and tagged only when inflating. Recycled rows take theirs from
        // the tag, so all content below is reset on every bind.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_home_list_item, null);
            vh.iHeadpic = (ImageView) convertView.findViewById(R.id.iv_head);
            vh.iNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            vh.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            vh.addPostTime = (TextView) convertView.findViewById(R.id.tv_add_post_time);
            vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            vh.tv_zhiding = (TextView) convertView.findViewById(R.id.tv_zhiding);
            vh.tv_dianji = (TextView) convertView.findViewById(R.id.tv_dianji);
            vh.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
            vh.flPictures = (FlowLayout) convertView.findViewById(R.id.fl_image_container);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Covers a caller setting data to null; the row is then returned as it is.
        if (data == null) {
            return convertView;
        }

        final Blog postnum = data.get(position);
        BitmapHelp.displayOnImageView(mContext, vh.iHeadpic, postnum.pic, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
        vh.iNickname.setText(postnum.username);
        vh.addPostTime.setText(postnum.add_time);
        vh.tv_title.setText(postnum.title);
        vh.tvContent.setText(postnum.content);
        // Only a top value of exactly "1" shows the pinned label.
        if ("1".equals(postnum.top)) {
            vh.tv_zhiding.setVisibility(View.VISIBLE);
        } else {
            vh.tv_zhiding.setVisibility(View.GONE);
        }
        vh.tv_dianji.setText(postnum.hits);
        vh.tv_huifu.setText(postnum.reply);

        // 显示图片
        if ("".equals(postnum.pics)) {
            vh.flPictures.setVisibility(View.GONE);
        } else {
            // pics must not be null here. Pieces that StringUtils.CheckIsEmpty reports as empty
            // are skipped, so a value made only of such pieces leaves the container visible but
            // with no thumbnails.
            String[] pics = postnum.pics.split(",");
            final ArrayList<String> picList = new ArrayList<>();
            for (String string : pics) {
                if (StringUtils.CheckIsEmpty(string))
                    continue;
                picList.add(string);
            }

            vh.flPictures.setVisibility(View.VISIBLE);
            // A recycled row still holds the previous post's thumbnails, so they are cleared
            // before new ones are added.
            vh.flPictures.removeAllViews();
            // Each thumbnail and its wrapper are squares whose side is the iv_grid_size dimension
            // in pixels, sharing one LayoutParams object.
            int size = mContext.getResources().getDimensionPixelSize(R.dimen.iv_grid_size);
            for (int k = 0; k < picList.size(); k++) {
                // At most nine thumbnails are added. With 12 pictures, iterations 9 to 11 add
                // nothing, yet picList still holds all 12 for the gallery.
                if (vh.flPictures.getChildCount() < 9) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                    LinearLayout linearLayout = new LinearLayout(mContext);
                    linearLayout.setLayoutParams(layoutParams);
                    final ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setLayoutParams(layoutParams);
                    linearLayout.addView(imageView);
                    // The index is stored on the wrapper and parsed back on click to give the
                    // gallery its starting picture; picList is shared by all thumbnails of this
                    // row.
                    linearLayout.setTag(k);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ImageListActivity.class);
                            intent.putStringArrayListExtra("ImageList", picList);
                            intent.putExtra("CurrentIndex", Integer.parseInt(v.getTag().toString()));
                            mContext.startActivity(intent);
                        }
                    });
                    vh.flPictures.addView(linearLayout);
                    // The image is requested after its wrapper is added, with the same drawable as
                    // both the loading and the failure placeholder.
                    BitmapHelp.displayOnImageView(mContext, imageView, picList.get(k), R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
                }
            }
        }

        // Listeners are set again on every bind so a recycled row acts on its current post, not
        // the one it first showed.
        vh.rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LoginInfo.checkLoginStatus("您未登录,请先登录", mContext))
                    return;
                Intent intent = new Intent(mContext, PostContentActivity.class);
                intent.putExtra("bbs_id", postnum.id);
                mContext.startActivity(intent);
                requestServer(postnum.id);
            }
        });
        vh.iHeadpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityOtherPersonPost.class);
                intent.putExtra("uid", postnum.uid);
                mContext.startActivity(intent);
            }
        });
        vh.iNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityOtherPersonPost.class);
                intent.putExtra("uid", postnum.uid);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Builds a form body holding bbs_id and targets the bbs_click controller path; the empty
     * success callback means the reply is not used.
     */
    private void requestServer(String bbs_id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("bbs_id", bbs_id);
        new HttpPost<GsonObjModel<String>>("/service/index.php?controller=bbs_click", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<String> json, String message) {
            }
        };
    }

    /**
     * Cached in each row's tag so findViewById runs only when the row is first inflated.
     */
    public class ViewHolder {
        public ImageView iHeadpic;
        public TextView iNickname;
        public TextView tvContent;
        public TextView addPostTime;
        public FlowLayout flPictures;

        public TextView tv_title;
        public TextView tv_zhiding;
        public TextView tv_dianji;
        public TextView tv_huifu;
        public RelativeLayout rl_title;
    }
}
