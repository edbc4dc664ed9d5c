/*
 * A CompoundButton drawn with the platform radioButtonStyle but keeping the inherited toggle, so
 * tapping a checked one unchecks it, which a standard RadioButton does not allow.
 */
package com.velderel.fish.FishForum.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 *新得多选按钮
 */
public class CheckRadioButton extends CompoundButton
{

	public CheckRadioButton(Context context)
	{
		// Both short constructors chain to the three-argument one, so the radio button style
		// applies unless a caller passes another.
		this(context, null);
	}

	public CheckRadioButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public CheckRadioButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void toggle()
	{
		super.toggle();
	}

}
