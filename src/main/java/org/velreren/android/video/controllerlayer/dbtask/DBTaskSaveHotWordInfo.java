/*
 * A queued task that saves the search hot words through ObjectRecordOperator.saveHotWords.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Saves the search hot words (ViewObject.preset_keys). Data: Boolean, whether they were saved.
 */
public class DBTaskSaveHotWordInfo extends AbstractTask {

	/**
	 * Keyed by Integer, each value a list of hot-word strings, shaped like ViewObject.preset_keys.
	 * The map is held by reference, not copied.
	 */
	private final Map<Integer, List<String>> mPresetKeys;

	public DBTaskSaveHotWordInfo(Map<Integer, List<String>> presetKeys, CallBack callBack) {
		super(callBack);
		mPresetKeys = presetKeys;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return DataBaseFactory.mObjectOp.saveHotWords(mPresetKeys);
	}
}
