/*
 * Shows a shop's service description and contact phone. It reads the shops_id string extra, sends
 * it as a query parameter to the shops_service path, and fills both text views only when the
 * response code is "10000".
 */
package com.velderel.fish.mall.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.common.http.HttpGet;
import com.common.http.model.GsonObjModel;
import com.common.view.BaseActivity;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.fish.mall.R;
import com.velderel.fish.mall.model.ServiceEntity;

/**
 * 服务说明页
 */
public class MallServiceActivity extends BaseActivity {

    private TextView tvDescrib;
    private TextView tvContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_service);
        setTitle("服务说明");

        tvDescrib = (TextView) findViewById(R.id.service_content);
        tvContact = (TextView) findViewById(R.id.service_contact);

        RequestParams params = new RequestParams();
        // getStringExtra returns null when the extra is missing or was not stored as a String.
        params.addQueryStringParameter("shops_id", getIntent().getStringExtra("shops_id"));
        // Same path as ServerConfig.ShopsService, written here as a literal.
        new HttpGet<GsonObjModel<ServiceEntity>>("/service/index.php?controller=shops_service", params, this) {

            @Override
            public void onParseSuccess(GsonObjModel<ServiceEntity> response, String result) {
                if("10000".equals(response.code)){
                    // The regex matches a literal "||", and the replacement's escaped backslash
                    // yields a plain newline, so "a||b" becomes "a" and "b" on two lines.
                    String describes = response.resultCode.shops.describes.replaceAll("\\|\\|", "\\\n");
                    tvDescrib.setText(describes);
                    tvContact.setText("联系电话："+response.resultCode.shops.mobile);
                }
            }
        };
    }
}
