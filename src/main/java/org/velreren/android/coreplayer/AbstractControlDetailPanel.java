/*
 * Gives a detail panel do-nothing lifecycle defaults that all return false, so a subclass must
 * supply only getUpdateAdapter and overrides the rest as needed.
 */
package org.velreren.android.coreplayer;

import android.widget.BaseAdapter;

public abstract class AbstractControlDetailPanel implements IQiyi, IControl {
	@Override
	public boolean onCreate(Object... params) {
		return false;
	}

	@Override
	public boolean onResume(Object... params) {
		return false;
	}

	@Override
	public boolean onPause(Object... params) {
		return false;
	}

	@Override
	public boolean onDestroy(Object... params) {
		return false;
	}

	@Override
	public boolean onDraw(Object... params) {
		return false;
	}
	
	public abstract BaseAdapter getUpdateAdapter();

	public void updatePanel() {
	}

	/**
	 * Reports false until a subclass overrides it.
	 */
	public boolean isHasShown() {
		return false;
	}

	public void changePageStatus(int page) {

	}
}
