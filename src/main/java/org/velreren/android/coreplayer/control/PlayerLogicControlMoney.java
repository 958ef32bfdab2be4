package org.velreren.android.coreplayer.control;

import android.os.Handler;

/**
 * The player's billing logic, registered with VideoController.setPlayerLogicControlMoney and
 * reached through doEventMoney, getStringMoney and getBooleanMoney. Results go back through the
 * handler passed to doEvent.
 */
public interface PlayerLogicControlMoney {

	void doEvent(int eventId, Handler handler, Object... params);

	String getString(int id, Object... params);

	boolean getBoolean(int id, Object... params);
}
