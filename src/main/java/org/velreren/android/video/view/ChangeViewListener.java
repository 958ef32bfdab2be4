/*
 * Callback interface through which a listener learns the index of the view switched to.
 */
package org.velreren.android.video.view;

public interface ChangeViewListener {

	public void onChangeView(int whichView);
}
