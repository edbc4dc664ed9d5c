/*
 * Lists forum sections fetched from the server and opens the post list of a tapped section.
 * onCreateView inflates the list, attaches the click listener and starts the request. The adapter
 * is set only when the response arrives while the fragment is still attached. The tapped item is
 * read back with getItemAtPosition, and its id and title are passed on as extras.
 */
package com.velderel.fish.FishForum.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.ForumModulePostList_;
import com.velderel.fish.FishForum.ui.adapter.GridViewAdapterForumHome;
import com.velderel.fish.FishForum.ui.model.BBS_ForumResponse;
import com.velderel.fish.FishForum.ui.model.ForumEntity;

public class ForumFragment extends Fragment  {
    private ListView mGridView;
    private ListAdapter mGridViewAdapter;
    private String mTitle;
    public String bbs_title;
    public int bbs_id;

    public ForumFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_sub_forum, null);
        initView(view);
        initData(mTitle);
        return view;
    }

    private void initView(View view) {
        mGridView = (ListView) view.findViewById(R.id.list_view);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ForumModulePostList_.class);
                // The cast assumes GridViewAdapterForumHome yields ForumEntity items. The list has
                // no header, so the position maps directly to an item.
                ForumEntity item = (ForumEntity) mGridView.getItemAtPosition(position);
                intent.putExtra("id",item.id);
                intent.putExtra("title",item.title);
                startActivity(intent);

            }
        });
    }

    private void initData(String title) {
        new HttpGet<GsonObjModel<BBS_ForumResponse>>("/service/index.php?controller=bbs_home", getActivity()) {

            @Override
            public void onParseSuccess(GsonObjModel<BBS_ForumResponse> model, String json) {
                final BBS_ForumResponse resultCode = model.resultCode;
                // getActivity() is null after the fragment is detached, so the check stops a late
                // response from building an adapter.
                if (ForumFragment.this != null && getActivity() != null) {
                    // The response's bbs_type list is what supplies the section rows.
                    mGridViewAdapter = new GridViewAdapterForumHome(resultCode.bbs_type, getActivity());
                    mGridView.setAdapter(mGridViewAdapter);
                }
            }
        };
    }



}
