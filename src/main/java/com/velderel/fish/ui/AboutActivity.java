/*
 * Shows the about screen: sets the layout and title, then reads the app's own versionName from the
 * package manager and writes it, with a prefix, into tv_version.
 */
package com.velderel.fish.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.common.view.BaseActivity;
import com.velderel.fish.R;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("关于钓鱼");
        try {
            PackageManager pm = this.getPackageManager();
            // Flags 0 ask only for basic package info, which includes versionName; if the lookup
            // throws, the exception is logged and tv_version keeps its layout text.
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            ((TextView)findViewById(R.id.tv_version)).setText("版本v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    

}
