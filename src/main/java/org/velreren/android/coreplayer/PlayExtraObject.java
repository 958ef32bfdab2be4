package org.velreren.android.coreplayer;

import hessian._A;
import hessian._T;

import java.io.Serializable;

import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.Utility;

/**
 * <h3>PlayExtraObject Class</h3> <br/>
 * PlayExtraObject class is mainly used for some extra object which is used for {@link #mForStatistics}
 * 
 * @see {@link #mForStatistics}
 */
public class PlayExtraObject implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds, as long as field
	 * types stay compatible.
	 */
	private static final long serialVersionUID = -5076766344924137329L;
	/** previous playTime */
	public long playTime;
	public int aNextId;
	public int mLikeStatus;
	public _T tObj;
	public String mPlayAddr;
	public _A aObj;
	public String mDownAddr;
	public DownloadObject dObj;

	public _T tNextObj;
	public String mNextPlayAddr;
	public DownloadObject dNextObj;

	/** for statistics */
	public Object[] mForStatistics;

	@Override
	public String toString() {
		// Shows only the statistics array, not the play objects.
		return Utility.array2String(mForStatistics);
	}

}
