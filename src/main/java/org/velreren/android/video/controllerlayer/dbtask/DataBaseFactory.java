/*
 * A static holder for the seven record operators that the DB tasks and screens read directly.
 * getInstance lazily creates the single instance. init has to run on it before any DB task or
 * SingleBackgroundTask's constructor reads the operator fields, because they stay null until then.
 * Each call to init replaces all seven with new operators built on the given context.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import android.content.Context;

import org.velreren.android.video.LogicVar;
import org.velreren.android.video.controllerlayer.database.AlbumIdListRecordOperator;
import org.velreren.android.video.controllerlayer.database.AlbumRecordOperator;
import org.velreren.android.video.controllerlayer.database.DownloadRecordOperator;
import org.velreren.android.video.controllerlayer.database.LikeRecordOperator;
import org.velreren.android.video.controllerlayer.database.ObjectRecordOperator;
import org.velreren.android.video.controllerlayer.database.TvRecordOperator;
import org.velreren.android.video.controllerlayer.database.UserRecordOperator;

/**
 * Holds the record operators that the DB tasks and the screens use. init creates them (again on
 * every call).
 */
public class DataBaseFactory {

	/**
	 * The instance exists only so init can be called on it; the operators themselves are static.
	 */
	private static DataBaseFactory sInstance;

	public static UserRecordOperator mUserOp;
	public static ObjectRecordOperator mObjectOp;
	public static AlbumIdListRecordOperator mAlbumListOp;
	public static AlbumRecordOperator mAlbumOp;
	public static TvRecordOperator mTvOp;
	public static DownloadRecordOperator mDownloadOp;
	public static LikeRecordOperator mLikeOp;

	private DataBaseFactory() {
	}

	/**
	 * Synchronized, so two threads calling this together still get the same instance.
	 */
	public static synchronized DataBaseFactory getInstance() {
		if (sInstance == null) {
			sInstance = new DataBaseFactory();
		}
		return sInstance;
	}

	/**
	 * Tasks that run after this call use the new operators. A caller that kept a reference to an
	 * earlier operator stays on that old object.
	 */
	public void init(Context context) {
		mUserOp = new UserRecordOperator(context);
		mObjectOp = new ObjectRecordOperator(context);
		mAlbumListOp = new AlbumIdListRecordOperator(context);
		mAlbumOp = new AlbumRecordOperator(context);
		mTvOp = new TvRecordOperator(context);
		mDownloadOp = new DownloadRecordOperator(context);
		mLikeOp = new LikeRecordOperator(context);
		// The feedback screen reads the help info through LogicVar.
		LogicVar.mObjectOp = mObjectOp;
	}
}
