/*
 * Shows a grid of manufacturers loaded from the server and opens a detail screen for the tapped
 * one. onCreateView attaches the click listener first and then starts the request. The adapter is
 * set only when the response arrives, so the grid has no items to tap until then. The click
 * handler reads entities back from mGridViewAdapter, the adapter that the response installed, and
 * forwards the id, title, picture and recommendation as intent extras.
 */
package com.velderel.fish.FishForum.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.ManufacturerDetailsActivity_;
import com.velderel.fish.FishForum.ui.adapter.GridViewAdapterFamousManufacturer;
import com.velderel.fish.FishForum.ui.model.BBS_FamousManufacturerResponse;
import com.velderel.fish.FishForum.ui.model.FamousManufacturerEntity;

public class FamousFragment extends Fragment {
    private GridView mGridView;
    private ListAdapter mGridViewAdapter;

    public FamousFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_sub_grid, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The cast relies on GridViewAdapterFamousManufacturer returning a
                // FamousManufacturerEntity from getItem. The position needs no offset because this
                // grid has no header.
                FamousManufacturerEntity famous = (FamousManufacturerEntity) mGridViewAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), ManufacturerDetailsActivity_.class);
                intent.putExtra("vendor_id", famous.id);
                intent.putExtra("title", famous.title);
                intent.putExtra("pic", famous.pic);
                intent.putExtra("recommend", famous.recommend);
                // The screen is started with request code 100, but this fragment does not override
                // onActivityResult, so its result is not handled in this class.
                startActivityForResult(intent, 100);
            }
        });
    }

    private void initData() {
        new HttpGet<GsonObjModel<BBS_FamousManufacturerResponse>>("/service/index.php?controller=manufacturer", getActivity()) {

            @Override
            public void onParseSuccess(GsonObjModel<BBS_FamousManufacturerResponse> model, String json) {
                final BBS_FamousManufacturerResponse resultCode = model.resultCode;
                // getActivity() returns null once the fragment is detached, so a late response
                // builds no adapter and touches no views.
                if (FamousFragment.this != null && getActivity() != null) {
                    mGridViewAdapter = new GridViewAdapterFamousManufacturer(resultCode.manufacturer, getActivity());
                    mGridView.setAdapter(mGridViewAdapter);
                }
            }

        };

    }


}
