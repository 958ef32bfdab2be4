/*
 * A queued task that passes both album maps straight to
 * AlbumRecordOperator.addAndUpdateAlbumByMore and returns that Integer unchanged.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import hessian._A;

import java.util.Map;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Saves albums (either map may be null). Data: Integer, AlbumRecordOperator.addAndUpdateAlbumByMore's result.
 */
public class DBTaskSaveAlbumByMore extends AbstractTask {

	/**
	 * Both maps are held by reference, not copied, so whatever they contain when the task runs is
	 * what gets saved.
	 */
	private final Map<Integer, Object> mAlbumArray;
	private final Map<Integer, _A> mChangeAlbum;

	public DBTaskSaveAlbumByMore(Map<Integer, Object> albumArray, Map<Integer, _A> changeAlbum, CallBack callBack) {
		super(callBack);
		mAlbumArray = albumArray;
		mChangeAlbum = changeAlbum;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return DataBaseFactory.mAlbumOp.addAndUpdateAlbumByMore(mAlbumArray, mChangeAlbum);
	}
}
