package org.velreren.android.video.ui;

import android.view.View;

/**
 * One entry of the back stacks in LogicVar: the view a UI showed, with the title and navigation
 * state to restore when the user goes back to it.
 */
public class ReturnView {

	/** The UI's inflated view, added back to the main container on return. */
	public View view;
	/** Title of the page, a string resource id or a text. */
	public Object mTopTitle;
	public int mNaviVisibility;
	public int whichNaviHighlight;
	/** The UI that owns the view and becomes the current one again on return. */
	public AbstractUI mAbstractUI;

	public ReturnView() {
	}
}
