/*
 * Shows a store's main-products text, or a placeholder message when that text is empty. As with
 * the store-info fragment, the text is read only when the view is created, so setProductsInfo must
 * be called first.
 */
package com.velderel.fish.FishForum.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velderel.fish.FishForum.R;

public class ForumStoreMainProductsFragment extends Fragment {
    public String productsInfo;

    public ForumStoreMainProductsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forum_store_main_products, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_store_main_products);
        // Only the empty string gets the placeholder; a null productsInfo, when the setter was
        // never called, goes to setText as it is.
        if ("".equals(productsInfo)) {
            tv.setText("该店家还没有产品哦....");
        } else {
            tv.setText(productsInfo);
        }


        return view;
    }

    public void setProductsInfo(String productsInfo) {
        this.productsInfo = productsInfo;
    }
}
