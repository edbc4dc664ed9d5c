/*
 * Inflates a fixed order layout, keeps the view in mOrderView and returns it; no data is loaded.
 */
package com.velderel.fish.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velderel.fish.R;

public class FragmentOrderNoPayment extends Fragment {

	private View mOrderView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no parent passed, the root's layout attributes are not applied.
		mOrderView = inflater.inflate(R.layout.fragment_order_no_payment, null);
		return mOrderView;
	}

}
