/*
 * Inflates the forwarding-post list layout, keeps its ListView in mForwardingPost, and stores a
 * post entity passed in through setPostEntity.
 */
package com.velderel.fish.FishForum.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.model.PostContentEntity;

public class ForwardingPostListFragment extends Fragment {


    private PostContentEntity postEntity;
    private ListAdapter adapter;
    private String bbs_id;
    private ListView mForwardingPost;

    public ForwardingPostListFragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.forwarding_post_list, null);
        mForwardingPost = (ListView) view.findViewById(R.id.lv_forwarding_post);

        return view;
    }

    /**
     * This only stores the reference. Unlike the comments fragment it does not read bbs_detail, so
     * a null entity is accepted here.
     */
    public void setPostEntity(PostContentEntity postEntity) {
        this.postEntity = postEntity;
    }

}
