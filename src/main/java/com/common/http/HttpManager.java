package com.common.http;

import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A process-wide, fixed pool of ten clients. Each is marked busy while it is lent out.
 */
public class HttpManager {

    private static HttpManager instance = null;

    private static final int Default_Http_Count = 10;

    private List<MyHttp> mHttps = null;

    private int mHttpCount = Default_Http_Count;

    private class MyHttp {
        HttpUtils mHttpUtils = null;
        boolean mBusy = false;

        public MyHttp() {
            mHttpUtils = new HttpUtils();
        }
    }

    private HttpManager() {
        init();
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private void init() {
        mHttps = new ArrayList<HttpManager.MyHttp>();
        for (int i = 0; i < mHttpCount; i++) {
            mHttps.add(new MyHttp());
        }
    }

    /**
     * Returns null when all ten are busy; callers then poll until one is freed (on the main thread
     * they take a client of their own). Both methods lock the list, so a client is never lent out
     * twice.
     */
    public HttpUtils getFreeHttp() {
        synchronized (mHttps) {
            for (int i = 0; i < mHttps.size(); i++) {
                if (!mHttps.get(i).mBusy) {
                    mHttps.get(i).mBusy = true;
                    return mHttps.get(i).mHttpUtils;
                }
            }
            return null;
        }
    }

    /**
     * Clients are matched by identity, so one that did not come from the pool changes nothing.
     */
    public void freeHttp(HttpUtils httpUtils) {
        synchronized (mHttps) {
            for (int i = 0; i < mHttps.size(); i++) {
                if (mHttps.get(i).mHttpUtils == httpUtils) {
                    mHttps.get(i).mBusy = false;
                }
            }
        }
    }
}
