/*
 * Activity whose onCreate only passes the saved state to the base Activity. It sets no content
 * view, and its three view fields and layout field stay null.
 */
package com.landatia.components;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.landatia.components.view.AnimationPointerView;
import com.landatia.components.view.FlySideView;
import com.landatia.components.view.JoyStickModleView;

public class CustomComponentsActivity extends Activity {
	private FlySideView flySideView;
	private AnimationPointerView pointer;
	private JoyStickModleView js;
	private RelativeLayout layout;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The platform requires this base call on every onCreate.
		super.onCreate(savedInstanceState);
	}
}
