/*
 * Shows a paged, pull-to-refresh list of vote entries under a fixed "my votes" header, and opens
 * an entry's detail screen on tap. Pulling down resets to page 1 and reloads the list. Pulling up
 * sets mLoadingMore, so the next request asks for mPageNumber + 1. The initial load and both pulls
 * share getServiceFishingInfo, which checks login, posts the page request and, on success, either
 * replaces or appends to lister. The adapter holds lister by reference. mPageNumber advances only
 * when a load-more response succeeds, so a failed load-more leaves the page number unchanged.
 */
package com.velderel.fish.FishForum.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.common.http.HttpPost;
import com.common.http.model.GsonObjModel;
import com.common.util.TimeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.TouPiaoContentActivity;
import com.velderel.fish.FishForum.ui.adapter.TouPiaoAdapter;
import com.velderel.fish.FishForum.ui.model.TouPiaoInfo;
import com.velderel.fish.login.LoginInfo;

import java.util.ArrayList;
import java.util.List;

public class FishingFragment extends Fragment implements View.OnClickListener {

    private View myTouPiaoHead;
    private PullToRefreshListView mLvPost;
    private String top_file;
    private TouPiaoAdapter adapter;
    /**
     * Number of the last page successfully shown, counting from 1.
     */
    private int mPageNumber = 1;
    /**
     * While a pull-up request is pending, this flag makes the request ask for the next page and
     * tells the response handler to advance mPageNumber.
     */
    private boolean mLoadingMore = false;
    /**
     * This list is shared with the adapter and changed in place, so notifyDataSetChanged picks up
     * the changes without a new adapter.
     */
    private List<TouPiaoInfo.TouPiao> lister;

    public FishingFragment() {
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        lister = new ArrayList<TouPiaoInfo.TouPiao>();
        View view = inflater.inflate(R.layout.toupiao_fragment, null);
        // 获取ListView
        mLvPost = (PullToRefreshListView) view.findViewById(R.id.lv_sift);
        // 设置上啦加载数据
        mLvPost.setMode(PullToRefreshBase.Mode.BOTH);
        // 添加“我的投票”
        myTouPiaoHead = LayoutInflater.from(getActivity()).inflate(R.layout.item_my_toupiao_post_head, null);
        // The header is added as not selectable and with no data, but it still takes the first
        // position in the inner ListView.
        mLvPost.getRefreshableView().addHeaderView(myTouPiaoHead, null, false);
        // No adapter is attached until the first successful response creates one.
        mLvPost.setAdapter(null);
        // 获取网络数据
        getServiceFishingInfo();
        // 刷新
        listPull();
        // 监听
        mLvPost.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TouPiaoContentActivity.class);
                // getItemAtPosition on the parent goes through the header-aware adapter, so the
                // header row does not shift which entry is looked up.
                TouPiaoInfo.TouPiao toupiao = (TouPiaoInfo.TouPiao) parent.getItemAtPosition(position);
                intent.putExtra("toupiao_id", toupiao.id);
                intent.putExtra("toupiao_act", toupiao.act);
                startActivity(intent);
            }
        });
        return view;
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 功能:下啦刷新
     */
    private void listPull() {
        mLvPost.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间" + TimeUtil.refreshTimeTips(getActivity()));
                // Clearing mLoadingMore and resetting the page to 1 makes the response handler
                // empty lister before adding the new rows.
                mPageNumber = 1;
                mLoadingMore = false;
                getServiceFishingInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次更新时间" + TimeUtil.refreshTimeTips(getActivity()));
                // The following page is requested, and the page number advances only when a
                // successful response appends it.
                mLoadingMore = true;
                getServiceFishingInfo();
            }
        });
    }

    /**
     * 功能:获取投票数据
     *
     */
    private void getServiceFishingInfo() {
        RequestParams params = new RequestParams();
        // 登陆状态判断
        boolean checkLoginStatus = LoginInfo.checkLoginStatus("您未登录,请您登录", getActivity());
        // When the user is not logged in, the refresh indicator is stopped so a pull gesture does
        // not keep spinning, and no request is sent.
        if (!checkLoginStatus) {
            mLvPost.onRefreshComplete();
            return;
        }
        params.addBodyParameter("token", LoginInfo.getToken());
        // For example, mPageNumber 2 with mLoadingMore true sends pageNumber 3; a successful
        // response then sets mPageNumber to 3.
        params.addBodyParameter("pageNumber", String.valueOf(mLoadingMore ? mPageNumber + 1 : mPageNumber));
        params.addBodyParameter("pageSize", "15");

        new HttpPost<GsonObjModel<TouPiaoInfo>>("/service/index.php?controller=recson_raise", params, getActivity()) {
            @Override
            public void onParseSuccess(GsonObjModel<TouPiaoInfo> model, String json) {
                // The response can arrive after the fragment is detached; getActivity() is then
                // null and all UI work is skipped.
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), model.code, Toast.LENGTH_SHORT).show();
                if ("10000".equalsIgnoreCase(model.code)) {
                    // The page number advances before the page-1 check, so a load-more response
                    // never clears the list. If mPageNumber was 1, a successful load-more makes it
                    // 2 and the existing rows are kept.
                    if (mLoadingMore) {
                        mPageNumber++;
                        mLoadingMore = false;
                    }
                    // Page 1 means a fresh load, either the initial one or a pull-down, so the old
                    // rows are dropped before the new page is added.
                    if (mPageNumber == 1) {
                        lister.clear();
                    }
                    // 头部数据
                    TouPiaoInfo resultCode = model.resultCode;
                    top_file = resultCode.top_file;
                    // 追加到适配器持有的列表
                    if (resultCode.lister != null) {
                        lister.addAll(resultCode.lister);
                    }
                    mLvPost.onRefreshComplete();
                    // The adapter is created once and reused. Later responses only notify it,
                    // because lister is the same list instance it was given.
                    if (adapter == null) {
                        adapter = new TouPiaoAdapter(getActivity(), lister);
                        mLvPost.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // On a non-success code, the list and mPageNumber stay unchanged and only the
                    // refresh indicator is stopped.
                    mLvPost.onRefreshComplete();
                }

            }

        };
    }
}
