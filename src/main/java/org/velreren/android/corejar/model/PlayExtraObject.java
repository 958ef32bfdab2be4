/*
 * Holds the state of one playback: the current item's objects and addresses, the next item's
 * objects and address, and an array of statistics values. Fields are public and also reached
 * through getters and setters. Only setPlayAddr transforms its input, and the ifNull checks report
 * which parts are still unset.
 */
package org.velreren.android.corejar.model;

import hessian._A;
import hessian._T;

import java.io.Serializable;

import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * <h3>PlayExtraObject Class</h3> <br/>
 * PlayExtraObject class is mainly used for some extra object which is used for {@link #mForStatistics}
 * 
 * @see {@link #mForStatistics}
 */
public class PlayExtraObject implements Serializable {

	/**
	 * A fixed serialVersionUID keeps Java deserialization matching this class as long as its
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -5076766344924137329L;
	/** previous playTime */
	public long playTime;
	public int aNextId;
	public int mLikeStatus;
	public _T tObj;
	public String mPlayAddr;
	/** the address with the ads in front, when they play */
	public String mPlayAddrWithADS;
	public _A aObj;
	public String mDownAddr;
	public DownloadObject dObj;

	/**
	 * The next item's fields are filled through setNextT, setNextD and setNextPlayAddr; dNextObj
	 * and mNextPlayAddr are read through the public fields.
	 */
	public _T tNextObj;
	public String mNextPlayAddr;
	public DownloadObject dNextObj;

	/** for statistics */
	public Object[] mForStatistics;

	public _A getA() {
		return aObj;
	}

	public void setA(_A aObj) {
		this.aObj = aObj;
	}

	public _T getT() {
		return tObj;
	}

	public void setT(_T tObj) {
		this.tObj = tObj;
	}

	public DownloadObject getD() {
		return dObj;
	}

	public void setD(DownloadObject dObj) {
		this.dObj = dObj;
	}

	public _T getNextT() {
		return tNextObj;
	}

	public void setNextT(_T tNextObj) {
		this.tNextObj = tNextObj;
	}

	public void setNextD(DownloadObject dNextObj) {
		this.dNextObj = dNextObj;
	}

	public void setNextPlayAddr(String nextPlayAddr) {
		mNextPlayAddr = nextPlayAddr;
	}

	public String getPlayAddr() {
		return mPlayAddr;
	}

	/** An http address gets the msessionid parameter appended; "" clears it. */
	public void setPlayAddr(String playAddr) {
		// The stored value can differ from the argument, so writing mPlayAddr directly skips the
		// parameter handling done by Utility.
		mPlayAddr = Utility.playAddrAddSid(playAddr);
	}

	public String getPlayAddrWithADS() {
		return mPlayAddrWithADS;
	}

	public void setPlayAddrWithADS(String playAddrWithADS) {
		mPlayAddrWithADS = playAddrWithADS;
	}

	public Object[] getForStatistics() {
		return mForStatistics;
	}

	public void setForStatistics(Object[] forStatistics) {
		mForStatistics = forStatistics;
	}

	public int getLikeStatus() {
		return mLikeStatus;
	}

	public void setLikeStatus(int likeStatus) {
		mLikeStatus = likeStatus;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public boolean ifNullAObject() {
		return null == aObj;
	}

	public boolean ifNullTObject() {
		return null == tObj;
	}

	public boolean ifNullDObject() {
		return null == dObj;
	}

	public boolean ifNullTNextObject() {
		return null == tNextObj;
	}

	/**
	 * Unlike the object checks, an empty string counts as no address here, not just null.
	 */
	public boolean ifNullPlayAddr() {
		return StringUtils.isEmpty(mPlayAddr);
	}

	@Override
	public String toString() {
		// Only the statistics array appears in the string; the other fields are left out.
		return Utility.array2String(mForStatistics);
	}

}
