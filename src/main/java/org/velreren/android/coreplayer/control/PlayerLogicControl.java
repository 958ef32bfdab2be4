package org.velreren.android.coreplayer.control;

import android.os.Handler;

import org.velreren.android.corejar.model.PlayExtraObject;

/**
 * The player's logic control, registered with VideoController.setPlayerLogicControl and reached
 * through VideoController.doEvent, getString and getBoolean. Events carry the current play object;
 * results go back as messages on the handler passed to doEvent.
 */
public interface PlayerLogicControl {

	void doEvent(int eventId, PlayExtraObject eObject, Handler handler, Object... params);

	boolean getBoolean(int id, Object... params);

	String getString(int id, Object... params);
}
