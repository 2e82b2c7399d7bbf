package com.obratix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView around the login and register forms.
 */
public class APScrollView extends ScrollView {

	public APScrollView(Context context) {
		super(context);
	}

	/**
	 * This constructor is the one layout inflation uses.
	 */
	public APScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
