/*
 * Lays out a post's image URLs as grid cells whose size depends on how many images there are. One
 * image fills its cell, two or four images give square cells half the screen width tall, and any
 * other count gives cells a third of the screen width tall. getItemViewType picks the layout from
 * the list size, and getView inflates the matching layout, loads the image through BitmapHelp and
 * sizes the cell from the display width. Tapping any image opens ImageListActivity with every URL
 * and the tapped index.
 */
package com.velderel.fish.FishForum.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.BitmapHelp;
import com.common.view.ImageListActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;

import java.util.ArrayList;
import java.util.List;

public class TieziImagesGridViewAdapter extends BaseAdapter {

    public static final String TAG = "TieziImagesGridViewAdapter";
    /**
     * View type ids must stay in the range 0 to getViewTypeCount() - 1, here 0 to 2, as Android
     * adapters require.
     */
    public static final int IMAGE_1 = 0;
    public static final int IMAGE_2 = 1;
    public static final int IMAGE_3 = 2;
    private Context mContext;
    private List<String> images;
    private LayoutInflater mInflater;
    private String postId;

    public TieziImagesGridViewAdapter(Context context,
                                      List<String> images,
                                      String postId) {
        mContext = context;
        this.postId = postId;
        // A null images list leaves the field null, so getCount reports zero cells.
        if (null != images) {
            this.images = images;
        }
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return null == images ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return null == images ? null : images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type for each layout, IMAGE_1 to IMAGE_3.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, chosen from the total count: 1 image gives IMAGE_1, 2
        // or 4 give IMAGE_2, and 0, 3, 5 or more give IMAGE_3.
        int type = IMAGE_1;
        if (images.size() == 1) {
            type = IMAGE_1;
        } else if (images.size() == 2 || images.size() == 4) {
            type = IMAGE_2;
        } else {
            type = IMAGE_3;
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1;
        ViewHolder2 holder2;
        ViewHolder3 holder3;
        int type = getItemViewType(position);
        // The screen width in pixels sets the cell height, and this cast needs mContext to be an
        // Activity.
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        switch (type) {
            case IMAGE_1:
                holder1 = new ViewHolder1();
                // Each call inflates a new cell and does not reuse convertView, so the holder is
                // built fresh every time.
                convertView = mInflater.inflate(R.layout.tiezi_images_item_1, null, true);
                holder1.image1 = (ImageView) convertView.findViewById(R.id.image);
                BitmapHelp.displayOnImageView(mContext, holder1.image1, images.get(position)
                        , R.drawable.default_product_img, R.drawable.default_product_img);
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                convertView.setTag(holder1);
                // position is final, so the listener passes the index of this cell's image to the
                // viewer.
                holder1.image1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImageList(position, images);
                    }
                });
                break;
            case IMAGE_2:
                holder2 = new ViewHolder2();
                convertView = mInflater.inflate(R.layout.tiezi_images_item_2, null, true);
                holder2.image2 = (ImageView) convertView.findViewById(R.id.image);
                BitmapHelp.displayOnImageView(mContext, holder2.image2, images.get(position)
                        , R.drawable.default_product_img, R.drawable.default_product_img);
                // A square cell half the screen wide: a 1080 px display gives height 540. Width
                // stays MATCH_PARENT, so the grid's column sets the actual width.
                int width2 = outMetrics.widthPixels / 2;
                int height2 = width2;
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height2));
                convertView.setTag(holder2);
                holder2.image2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImageList(position, images);
                    }
                });
                break;
            case IMAGE_3:
                holder3 = new ViewHolder3();
                convertView = mInflater.inflate(R.layout.tiezi_images_item_3, null, true);
                holder3.image3 = (ImageView) convertView.findViewById(R.id.image);
                BitmapHelp.displayOnImageView(mContext, holder3.image3, images.get(position)
                        , R.drawable.default_product_img, R.drawable.default_product_img);
                // Integer division drops the remainder: 1080 px and 1081 px both give a height of
                // 360.
                int width3 = outMetrics.widthPixels / 3;
                int height3 = width3;
                convertView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, height3));
                convertView.setTag(holder3);
                holder3.image3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showImageList(position, images);
                    }
                });
                break;
        }
        return convertView;
    }

    class ViewHolder1 {
        public ImageView image1;
    }

    class ViewHolder2 {
        public ImageView image2;
    }

    class ViewHolder3 {
        public ImageView image3;
    }


    private void showImageList(int index, List<String> images) {
        // The URLs are copied into an ArrayList because putStringArrayListExtra takes one. The
        // list order defines which index CurrentIndex refers to.
        ArrayList<String> imageInfos = new ArrayList();
        for (int i = 0; i < images.size(); i++) {
            imageInfos.add(images.get(i));
        }
        Intent intent = new Intent(mContext, ImageListActivity.class);
        intent.putStringArrayListExtra("ImageList", imageInfos);
        intent.putExtra("CurrentIndex", index);
        mContext.startActivity(intent);
    }

    /**
     * Posts bbs_id to the bbs_click endpoint. The empty onParseSuccess does nothing with a
     * successful reply.
     */
    private void requestServer(String bbs_id) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("bbs_id", bbs_id);
        new HttpPost<GsonObjModel<String>>("/service/index.php?controller=bbs_click", params, mContext) {
            @Override
            public void onParseSuccess(GsonObjModel<String> data, String msg) {

            }
        };
    }
}
