/*
 * Binds the shared control-listener behaviour to an activity and user without adding anything to
 * the base listener.
 */
package org.velreren.android.video.play.impl.off;

import org.velreren.android.coreplayer.AbstractControlListener;
import org.velreren.android.coreplayer.AbstractPlayActivity;
import org.velreren.android.coreplayer.AbstractUser;

/**
 * 脱媒播控界面事件(监听)
 */
public class OffListener extends AbstractControlListener{

	public OffListener(AbstractPlayActivity mActivity, AbstractUser mUser) {
		super(mActivity, mUser);
	}
}
