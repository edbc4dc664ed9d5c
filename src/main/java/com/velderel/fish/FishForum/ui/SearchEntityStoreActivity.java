/*
 * Lets the user search stores by keyword and open one of the results. The commit button rejects
 * blank input, hides the keyboard and sends a GET to the store-search path with the trimmed text
 * as "keyword". On a response code of "10000", an empty shops_seek list shows the no-result label,
 * and a non-empty one gets a new AdapterSearchStore. Tapping a row opens EntityStoreActivity with
 * that store's fields, read from the adapter that the last non-empty search installed.
 */
package com.velderel.fish.FishForum.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.util.DlgUtil;
import com.common.util.KeyboardUtil;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.FishForum.R;
import com.velderel.fish.FishForum.ui.adapter.AdapterSearchStore;
import com.velderel.fish.FishForum.ui.model.ShopEntity;

/**
 * 查询门店
 */
public class SearchEntityStoreActivity extends Activity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvCommit;
    private EditText mEdtStoreName;
    private ListView mLvStoreList;
    private AdapterSearchStore adapter;
    /**
     * Label shown only when a search succeeds with no matching stores.
     */
    private TextView mTvShowNo;
    private TextView mContent;
    private TextView mEntityStoreName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_entity_store_activity);
        setupView();
        addListener();


          //点击  ListView
          mLvStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
              @Override
             public  void onItemClick(AdapterView<?>parent,View view,int position,long id){
                  // The list has no header, so the clicked position indexes the adapter directly.
                  ShopEntity.SearchStoreInfo mEntity = (ShopEntity.SearchStoreInfo) adapter.getItem(position);
                  Intent intent = new Intent(SearchEntityStoreActivity.this, EntityStoreActivity.class);
                  intent.putExtra("title", mEntity.title);
                  intent.putExtra("pic", mEntity.pic);
                  intent.putExtra("content", mEntity.content);
                  intent.putExtra("describes", mEntity.describes);
                  // The store's id is passed under the "shops_id" key.
                  intent.putExtra("shops_id", mEntity.id);
                  startActivityForResult(intent, 100);
              }
          });

    }

    private void addListener() {
        mIvBack.setOnClickListener(this);
        mTvCommit.setOnClickListener(this);
    }

    public void setupView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvCommit = (TextView) findViewById(R.id.tv_commint);
        mEdtStoreName = (EditText) findViewById(R.id.edt_store_name);
        mLvStoreList= (ListView)findViewById(R.id.lv_store_list);
        mTvShowNo = (TextView) findViewById(R.id.tv_show_no);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_commint) {
            // The text is trimmed first, so input made only of spaces counts as empty: a toast is
            // shown and no request is sent.
            if (("").equals(mEdtStoreName.getText().toString().trim())) {
                DlgUtil.showToastMessage(this, "查询内容不能为空");
                return;
            }
            // The keyboard is closed before the request so the result list is not covered.
            KeyboardUtil.hideSystemKeyBoard(this, mEdtStoreName);
            getServiceStoreNum();


        }

    }
    private void getServiceStoreNum() {
        RequestParams params = new RequestParams();
        // The same trimmed text that passed the empty check is sent as the query value.
        params.addQueryStringParameter("keyword", mEdtStoreName.getText().toString().trim());

        new HttpGet<GsonObjModel<ShopEntity>>(ServerConfig.SearchStore, params, this) {

          @Override
          public void onParseSuccess(GsonObjModel<ShopEntity> response, String originalResponse) {
              // Any other code leaves the label and the current list as they were.
              if ("10000".equals(response.code)) {
                  ShopEntity storeInfo = response.resultCode;
                  // For no matches the list is detached, but the adapter field still refers to the
                  // previous result set.
                  if (storeInfo.shops_seek.isEmpty()) {
                      mTvShowNo.setVisibility(View.VISIBLE);
                      mLvStoreList.setAdapter(null);
                  } else {

                      mTvShowNo.setVisibility(View.GONE);
                      // Each successful search builds a fresh adapter over the new results,
                      // replacing the old one instead of updating it.
                      adapter = new AdapterSearchStore(SearchEntityStoreActivity.this, storeInfo.shops_seek);

                      mLvStoreList.setAdapter(adapter);

                  }

              }
          }

      };
  }

      public void clearAdapter(){
      }
    }
