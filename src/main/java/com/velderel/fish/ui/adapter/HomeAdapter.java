/*
 * Feeds a forum post list by using a selector field to pick one of three post lists, then
 * inflating each row anew and filling it from a Blog: avatar, name, time, title, body, badge
 * flags, rank and grade icons, hit and reply counts, and an image grid. Callers fill data1, data2
 * or data3 and set subCategory; getCount and getView both read whichever list getData returns at
 * that moment. Tapping the title area checks login, opens the post screen and posts a click record
 * for that post id through requestServer. Tapping the avatar or nickname opens that author's post
 * screen.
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
import com.velderel.fish.model.Blog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
    private static final String TAG = "HomeAdapter";
    private Context mContext;
    /**
     * Three public post lists that callers fill directly; only the one chosen by subCategory is
     * shown at a time.
     */
    public List<Blog> data1;
    public List<Blog> data2;
    public List<Blog> data3;
    /**
     * Selects the list getData returns: 1 gives data1, 2 gives data2, and any other value gives
     * data3. It starts at 2, so data2 is shown until a caller changes it.
     */
    public int subCategory = 2;

    public HomeAdapter(Context context) {
        this.mContext = context;

        data1 = new ArrayList<Blog>();
        data2 = new ArrayList<Blog>();
        data3 = new ArrayList<Blog>();
    }

    /**
     * Returns the live list picked by subCategory, not a copy; getCount, getItem and getView all
     * go through it, so each follows subCategory as it is when called.
     */
    public List getData(){
        if(subCategory==1){
            return data1;
        }else if(subCategory==2){
            return data2;
        }else{
            return data3;
        }
    }
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    @Override
    public int getCount() {
        return  getData().size();
    }

    @Override
    public Object getItem(int position) {
        return getData().get(position - 1);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // a fresh row is inflated every time; recycled views are not reused
        ViewHolder vh = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_weibo_list_1, null);
        vh.iHeadpic = (ImageView) convertView.findViewById(R.id.iv_head);
        vh.iNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
        vh.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        vh.addPostTime = (TextView) convertView.findViewById(R.id.tv_add_post_time);
        vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        vh.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
        vh.tv_dianji= (TextView) convertView.findViewById(R.id.tv_dianji);
        vh.tv_huifu= (TextView) convertView.findViewById(R.id.tv_huifu);
        vh.tv_top= (TextView) convertView.findViewById(R.id.tv_top);
        vh.tv_choiceness= (TextView) convertView.findViewById(R.id.tv_choiceness);
        vh.tv_zhuan= (TextView) convertView.findViewById(R.id.tv_zhuan);
        vh.img_grade= (ImageView) convertView.findViewById(R.id.img_grade);
        vh.img_rank= (ImageView) convertView.findViewById(R.id.img_rank);

        // The lists are public fields that callers can replace; if the selected one is null, the
        // freshly inflated row is returned without content.
        if (getData() == null) {
            return convertView;
        }

        // Captured as final so the click listeners below act on this row's post.
        final Blog postnum = (Blog) getData().get(position);
        BitmapHelp.displayOnImageView(mContext, vh.iHeadpic, postnum.pic, R.drawable.forum_fish_skill, R.drawable.forum_fish_skill);
        vh.iNickname.setText(postnum.username);
        vh.addPostTime.setText(postnum.add_time);
        vh.tv_title.setText(postnum.title);
        vh.tvContent.setText(postnum.content);
        // top, choiceness and isDictionary are string flags; only the exact value "1" shows the
        // matching badge, and null or any other value hides it.
        if ("1".equals(postnum.top)) {
            vh.tv_top.setVisibility(View.VISIBLE);
        } else {
            vh.tv_top.setVisibility(View.GONE);
        }
        if ("1".equals(postnum.choiceness)) {
            vh.tv_choiceness.setVisibility(View.VISIBLE);
        } else {
            vh.tv_choiceness.setVisibility(View.GONE);
        }
        if ("1".equals(postnum.isDictionary)) {
            vh.tv_zhuan.setVisibility(View.VISIBLE);
        } else {
            vh.tv_zhuan.setVisibility(View.GONE);
        }
        // The rank icon is made visible first and hidden only in the final else. The values "1",
        // "2", "3" and "99" map to four icons. v_rank must not be null, since equals is called on
        // it.
        vh.img_rank.setVisibility(View.VISIBLE);
        if(postnum.v_rank.equals("1")){
            vh.img_rank.setImageResource(R.drawable.ic_rank_vip);
        }else if(postnum.v_rank.equals("2")){
            vh.img_rank.setImageResource(R.drawable.ic_rank_mvp);
        }else if(postnum.v_rank.equals("3")){
            vh.img_rank.setImageResource(R.drawable.ic_rank_smvp);
        }else if(postnum.v_rank.equals("99")){
            vh.img_rank.setImageResource(R.drawable.ic_rank_ceo);
        }else{
            vh.img_rank.setVisibility(View.GONE);
        }

        // Grade follows the same pattern: "1" through "12" each select their own icon (e.g. "7"
        // shows ic_grade_7), and anything else hides the view. grade must not be null.
        vh.img_grade.setVisibility(View.VISIBLE);
        if(postnum.grade.equals("1")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_1);
        }else if(postnum.grade.equals("2")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_2);
        }else if(postnum.grade.equals("3")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_3);
        }else if(postnum.grade.equals("4")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_4);
        }else if(postnum.grade.equals("5")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_5);
        }else if(postnum.grade.equals("6")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_6);
        }else if(postnum.grade.equals("7")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_7);
        }else if(postnum.grade.equals("8")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_8);
        }else if(postnum.grade.equals("9")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_9);
        }else if(postnum.grade.equals("10")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_10);
        }else if(postnum.grade.equals("11")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_11);
        }else if(postnum.grade.equals("12")){
            vh.img_grade.setImageResource(R.drawable.ic_grade_12);
        }else{
            vh.img_grade.setVisibility(View.GONE);
        }
        vh.tv_dianji.setText(postnum.hits);
        vh.tv_huifu.setText(postnum.reply);

        // The image grid is filled only when pics is a non-empty comma-separated string, and pics
        // must not be null. Because each row is inflated fresh, a post without images never shows
        // another post's grid.
        if (!"".equals(postnum.pics)&&postnum.pics.length()>0) {
            String[] str = postnum.pics.split(",");
            List<String> list0=  Arrays.asList(str);

            // The grid view is looked up only here, so llImages stays null for posts without
            // pictures.
            vh. llImages= (MyGridView) convertView.findViewById(R.id.gv_images);
            TieziImagesGridViewAdapter adapter = new TieziImagesGridViewAdapter(mContext, list0,postnum.id);
            // The column count follows the image count: 1 image gives one column, 2 or 4 give two
            // (so 4 forms a 2x2 block), and any other count, e.g. 3 or 5, gives three.
            int length = list0.size();
            if(length == 1){
                vh.llImages.setNumColumns(1);
            }else if(length == 2 || length == 4){
                vh.llImages.setNumColumns(2);
            }else{
                vh.llImages.setNumColumns(3);
            }
            vh.llImages.setAdapter(adapter);
        }
        // Only a successful login check lets the tap through. When checkLoginStatus returns false
        // nothing else happens; otherwise the post screen starts with bbs_id and a click record is
        // posted for that id.
        vh.rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!LoginInfo.checkLoginStatus("您未登录,请先登录", mContext))
                    return;
                Intent  intent = new Intent(mContext, PostContentActivity.class);
                intent.putExtra("bbs_id", postnum.id);
                mContext.startActivity(intent);
                requestServer(postnum.id);
            }
        });
        // Avatar and nickname open the same author screen, keyed by the post's uid.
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
     * Builds a form body holding bbs_id and targets the bbs_click controller path. The success
     * callback is empty, so the reply is not used and the row does not change its shown hit count.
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
     * Groups the views looked up in getView; because rows are not recycled, it is never stored as
     * a tag and lives only for one call.
     */
    public class ViewHolder{
        public ImageView ivIcon;
        public TextView tvTitle;
        public TextView tvContent;
        public TextView tvTime;
        public TextView tvStatus;
        public TextView tv_title;
        public TextView tv_dianji;
        public TextView tv_huifu;
        public TextView tv_top;
        public TextView tv_choiceness;
        public TextView tv_zhuan;
        public ImageView img_grade;
        public ImageView img_rank;

        public ImageView iHeadpic;
        public TextView iNickname;
        public TextView addPostTime;
        public MyGridView  llImages;
        public RelativeLayout rl_title;
    }

}
