/*
 * Shows the comment-list layout for one forum post and refetches that post's detail when a
 * comment-posting screen returns a particular result. setPostEntity stores the post and copies its
 * bbs_id, and onActivityResult later passes that id to getServicePostDetails. When the detail
 * request succeeds, the fetched entity replaces postEntity and a fragment transaction is begun on
 * this fragment's manager.
 */
package com.velderel.fish.FishForum.ui.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.adapter.AdapterPostFollowed;
import com.velderel.fish.FishForum.ui.model.PostContentEntity;
import com.velderel.fish.login.LoginInfo;

public class CommentsPostListFragment extends Fragment {

    private PostContentEntity postEntity;
    private ListView mLvCommentsPost;
    private AdapterPostFollowed adapter;
    private FragmentTransaction transaction;
    /**
     * Only setPostEntity sets this, so a refetch before that call sends a null bbs_id.
     */
    private String bbs_id;

    public CommentsPostListFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.review_post_list, null);

        return view;
    }

    public void setPostEntity(PostContentEntity postEntity) {
        this.postEntity = postEntity;
        // The id is read through the nested bbs_detail, so both postEntity and its bbs_detail must
        // be non-null here or this line throws NullPointerException.
        bbs_id = postEntity.bbs_detail.bbs_id;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.e("requestCode=", "" + requestCode);
        Log.e("resultCode=", "" + resultCode);
        // Only request code 1008 together with result code 8001 triggers a refetch; every other
        // pair is logged and then ignored.
        switch (requestCode) {
            // 发表评论
            case 1008:
                switch (resultCode) {
                    case 8001:
                        // 重新获取数据
                        getServicePostDetails(bbs_id);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * 功能:获取帖子详情
     *
     */
    private void getServicePostDetails(String id) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", LoginInfo.getToken());
        params.addQueryStringParameter("bbs_id", id);
        // Constructing the anonymous HttpGet subclass is what sends the request; onParseSuccess
        // runs later with the parsed response.
        new HttpGet<GsonObjModel<PostContentEntity>>("/service/index.php?controller=bbs&action=detail", params, getActivity()) {

            @Override
            public void onParseSuccess(GsonObjModel<PostContentEntity> model, String json) {
                // The code "10000" marks success; any other code leaves postEntity as it was.
                if ("10000".equals(model.code)) {
                    postEntity = model.resultCode;
                    transaction = getFragmentManager().beginTransaction();
                }
            }

        };
    }

}
