/*
 * Displays a store's information text in one TextView. setContens must be called before the view
 * is created, because the text is copied into the TextView only in onCreateView, and a later call
 * does not change a view that is already shown.
 */
package com.velderel.fish.FishForum.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velderel.fish.FishForum.R;

public class ForumStoreInfoFragment extends Fragment {

    private String contentsInfo;

    public ForumStoreInfoFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.forum_store_info, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_store_info);
        tv.setText(contentsInfo);

        return view;
    }

    public void setContens(String Contens) {
        this.contentsInfo = Contens;
    }
}
