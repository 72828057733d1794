package com.cynetor.btferrari.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Base of the full-screen game views. Subclasses keep the size they last drew at in
 * landScapeWidth and landScapeHeight.
 */
public class GameView extends RelativeLayout {
	protected int landScapeWidth;
	protected int landScapeHeight;

	public GameView(Context context) {
		super(context);
	}
}
