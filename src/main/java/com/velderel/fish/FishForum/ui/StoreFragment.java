/*
 * Shows the featured stores in a grid, plus an entry row that opens the store search. onCreateView
 * inflates the layout, wires the two click handlers and starts the featured-store request. When a
 * response with a non-null resultCode arrives while the fragment is attached, its bbs_shops list
 * becomes the grid's adapter. Tapping a cell opens StoreDetailsActivity with that store's fields.
 */
package com.velderel.fish.FishForum.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.adapter.StoreGridViewAdapter;
import com.velderel.fish.FishForum.ui.model.BBS_ShopResponse;
import com.velderel.fish.FishForum.ui.model.ShopEntity;

public class StoreFragment extends Fragment implements View.OnClickListener {
    private GridView mGridView;
    private ListAdapter mGridViewAdapter;
    private LinearLayout mLinSearchEntityStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_ attributes are not applied, and the
        // view is returned for the system to attach.
        View view = inflater.inflate(R.layout.forum_store_sub, null);
        setupView(view);
        addListener();
        initData();
        setItemClick();
        return view;
    }

    private void setupView(View view) {
        mGridView = (GridView) view.findViewById(R.id.gv_forum_store);
        mLinSearchEntityStore = (LinearLayout) view.findViewById(R.id.lin_search_fish_store);
    }


    private void addListener() {
        mLinSearchEntityStore.setOnClickListener(this);
    }

    private void setItemClick() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // mGridViewAdapter is set only when the response arrives, and the grid has no
                // cells to tap before then.
                ShopEntity mEntity = (ShopEntity) mGridViewAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), StoreDetailsActivity.class);
                intent.putExtra("title", mEntity.title);
                intent.putExtra("pic", mEntity.pic);
                intent.putExtra("content", mEntity.content);
                intent.putExtra("describes", mEntity.describes);
                // Only "shops_id" is sent among the three ids, so StoreDetailsActivity filters its
                // post list by this store.
                intent.putExtra("shops_id", mEntity.shops_id);
                intent.putExtra("recommend", "");
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * view初始化数据
     */
    private void initData() {
        new HttpGet<GsonObjModel<BBS_ShopResponse>>(ServerConfig.Get_Sift_Store, getActivity()) {
            @Override
            public void onParseSuccess(GsonObjModel<BBS_ShopResponse> response, String originalResponse) {
                // The getActivity() check skips the update once the fragment is detached. A null
                // resultCode leaves the grid empty.
                if (StoreFragment.this != null && StoreFragment.this.getActivity() != null && response.resultCode != null) {
                    mGridViewAdapter = new StoreGridViewAdapter(response.resultCode.bbs_shops, getActivity());
                    mGridView.setAdapter(mGridViewAdapter);
                }

            }

        };
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lin_search_fish_store) {
            // Opens the keyword search screen; that screen does not return a result here.
            startActivity(new Intent(getActivity(), SearchEntityStoreActivity.class));
        }

    }
}
