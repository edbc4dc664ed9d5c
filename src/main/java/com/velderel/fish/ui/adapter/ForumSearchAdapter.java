/*
 * Displays forum search results as rows with the author's avatar and nickname, post time, title,
 * content, hit and reply counts, and an image grid. Callers fill the public data list directly.
 * getView binds each ForumSeek through a ViewHolder and builds a TieziImagesGridViewAdapter from
 * the post's comma-separated pics. Tapping the title opens PostContentActivity after a login check
 * and then reports the click to the server through requestServer. Tapping the avatar or nickname
 * opens ActivityOtherPersonPost for the author without a login check.
 */
package com.velderel.fish.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.ui.ActivityOtherPersonPost;
import com.velderel.fish.FishForum.ui.PostContentActivity;
import com.common.ctrl.MyGridView;
import com.velderel.fish.FishForum.ui.adapter.TieziImagesGridViewAdapter;
import com.velderel.fish.R;
import com.velderel.fish.login.LoginInfo;
import com.velderel.fish.model.ForumSeek;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForumSearchAdapter extends BaseAdapter
{

    private Context mContext;
    /**
     * Public and filled by callers; the constructor starts it empty, and getCount and getItem read
     * it directly.
     */
    public List<ForumSeek> data;

    public ForumSearchAdapter(Context context)
    {
        mContext = context;
        data = new ArrayList<ForumSeek>();
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int i)
    {
        return data.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        ViewHolder holder;
        // The image grid is not cached in the holder here; it is looked up again on every bind
        // below.
        if (view == null)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.forum_weibo_list_1, null);
            holder.iHeadpic = (ImageView) view.findViewById(R.id.iv_head);
            holder.iNickname = (TextView) view.findViewById(R.id.tv_nickname);
            holder.addPostTime = (TextView) view.findViewById(R.id.tv_add_post_time);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
            holder.tv_zhiding = (TextView) view.findViewById(R.id.tv_zhiding);
            holder.tv_dianji = (TextView) view.findViewById(R.id.tv_dianji);
            holder.tv_huifu = (TextView) view.findViewById(R.id.tv_huifu);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }
        if (data == null)
        {
            return view;
        }
        // Final so the click listeners created below capture this row's post; listeners are reset
        // on every bind, so a recycled row never opens the post it showed before.
        final ForumSeek postnum = data.get(i);
        BitmapHelp.displayOnImageView(mContext, holder.iHeadpic, postnum.member_pic, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
        holder.iNickname.setText(postnum.nickname);
        holder.addPostTime.setText(postnum.add_time);
        holder.tv_title.setText(postnum.title);
        holder.tvContent.setText(postnum.content);
        holder.tv_dianji.setText(postnum.hits);
        holder.tv_huifu.setText(postnum.reply);
        holder.llImages = (MyGridView) view.findViewById(R.id.gv_images);
        // pics is a comma-separated image list and must not be null. An empty string hides the
        // image grid.
        if (!"".equals(postnum.pics) && postnum.pics.length() > 0)
        {
            // Splitting "a.jpg,b.jpg" gives two images; Arrays.asList returns a fixed-size list
            // over the split array.
            List<String> images = Arrays.asList(postnum.pics.split(","));
            holder.llImages.setVisibility(View.VISIBLE);
            // A new image adapter is built on every bind, so nothing from a recycled row's
            // previous post remains.
            TieziImagesGridViewAdapter mImageAdapter = new TieziImagesGridViewAdapter(mContext, images, postnum.bbs_id);
            // Column count by image count: one image uses one column, two or four use two (four
            // form a 2x2 block), and every other count uses three, e.g. five images fill two rows
            // of three.
            switch (images.size())
            {
                case 1:
                    holder.llImages.setNumColumns(1);
                    break;
                case 4:
                case 2:
                    holder.llImages.setNumColumns(2);
                    break;
                default:

                    holder.llImages.setNumColumns(3);
                    break;
            }
            holder.llImages.setAdapter(mImageAdapter);
        }
        else
        {
            // Hiding the grid when pics is empty matters for recycled rows that previously showed
            // images.
            holder.llImages.setVisibility(View.GONE);
        }
        holder.rl_title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When the user is not logged in, checkLoginStatus is given the prompt text, and
                // the tap neither opens the post nor counts a click.
                if (!LoginInfo.checkLoginStatus("您未登录,请先登录", mContext))
                {
                    return;
                }
                Intent intent = new Intent(mContext, PostContentActivity.class);

                intent.putExtra("bbs_id", postnum.bbs_id);
                mContext.startActivity(intent);
                requestServer(postnum.bbs_id);
            }
        });
        holder.iHeadpic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Avatar and nickname share this behavior: both pass the post author's uid.
                Intent intent = new Intent(mContext, ActivityOtherPersonPost.class);
                intent.putExtra("uid", postnum.uid);
                mContext.startActivity(intent);
            }
        });
        holder.iNickname.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, ActivityOtherPersonPost.class);
                intent.putExtra("uid", postnum.uid);
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Sends bbs_id as a POST body parameter to the click endpoint; the request object is not kept,
     * and the empty onParseSuccess ignores the response.
     */
    private void requestServer(String bbs_id)
    {
        RequestParams params = new RequestParams();
        params.addBodyParameter("bbs_id", bbs_id);
        HttpPost<GsonObjModel<String>> clickRequest = new HttpPost<GsonObjModel<String>>("/service/index.php?controller=bbs_click", params,
                mContext)
        {
            @Override
            public void onParseSuccess(GsonObjModel<String> datas, String info)
            {

            }

        };
    }

    public class ViewHolder
    {
        public ImageView iHeadpic;
        public TextView iNickname;
        public TextView addPostTime;
        public TextView tv_title;
        public RelativeLayout rl_title;
        public TextView tv_zhiding;
        public TextView tv_dianji;
        public TextView tv_huifu;
        public TextView tvContent;
        public MyGridView llImages;
    }


}
