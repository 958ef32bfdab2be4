package org.velreren.android.corejar.model;

import hessian._A;
import hessian._T;

import java.io.Serializable;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * What the player is playing: the album, the episode or local download, the addresses, the next
 * episode and the statistics array. Put into intents and bundles, hence Serializable (every
 * field is Serializable too).
 * <p>
 * Accessor-style successor of {@link org.velreren.android.coreplayer.PlayExtraObject}.
 */
public class PlayExtraObject implements Serializable
{
	private static final long serialVersionUID = 581601352287063701L;

	/** previous playTime */
	private long playTime;
	private int mLikeStatus;
	private _A aObj;
	private _T tObj;
	private DownloadObject dObj;
	private String mPlayAddr = "";
	private String mPlayAddrWithADS;

	private _T tNextObj;
	private DownloadObject dNextObj;
	private String mNextPlayAddr;

	/** for statistics */
	private Object[] mForStatistics;

	public _A getA()
	{
		return aObj;
	}

	public void setA(_A aObj)
	{
		this.aObj = aObj;
	}

	public _T getT()
	{
		return tObj;
	}

	public void setT(_T tObj)
	{
		this.tObj = tObj;
	}

	public DownloadObject getD()
	{
		return dObj;
	}

	public void setD(DownloadObject dObj)
	{
		this.dObj = dObj;
	}

	public _T getNextT()
	{
		return tNextObj;
	}

	public void setNextT(_T tNextObj)
	{
		this.tNextObj = tNextObj;
	}

	public DownloadObject getNextD()
	{
		return dNextObj;
	}

	public void setNextD(DownloadObject dNextObj)
	{
		this.dNextObj = dNextObj;
	}

	public String getNextPlayAddr()
	{
		return mNextPlayAddr;
	}

	public void setNextPlayAddr(String nextPlayAddr)
	{
		mNextPlayAddr = nextPlayAddr;
	}

	public String getPlayAddr()
	{
		return mPlayAddr;
	}

	/**
	 * Stores the address; an http address gets the msessionid parameter appended. "" clears it.
	 */
	public void setPlayAddr(String playAddr)
	{
		mPlayAddr = Utility.playAddrAddSid(playAddr);
	}

	public String getPlayAddrWithADS()
	{
		return mPlayAddrWithADS;
	}

	public void setPlayAddrWithADS(String playAddrWithADS)
	{
		mPlayAddrWithADS = playAddrWithADS;
	}

	public Object[] getForStatistics()
	{
		return mForStatistics;
	}

	public void setForStatistics(Object[] forStatistics)
	{
		mForStatistics = forStatistics;
	}

	public int getLikeStatus()
	{
		return mLikeStatus;
	}

	public void setLikeStatus(int likeStatus)
	{
		mLikeStatus = likeStatus;
	}

	public long getPlayTime()
	{
		return playTime;
	}

	public void setPlayTime(long playTime)
	{
		this.playTime = playTime;
	}

	public boolean ifNullAObject()
	{
		return null == aObj;
	}

	public boolean ifNullTObject()
	{
		return null == tObj;
	}

	public boolean ifNullDObject()
	{
		return null == dObj;
	}

	public boolean ifNullTNextObject()
	{
		return null == tNextObj;
	}

	/**
	 * An empty address counts as missing, the same as a null one.
	 */
	public boolean ifNullPlayAddr()
	{
		return StringUtils.isEmpty(mPlayAddr);
	}

	@Override
	public String toString()
	{
		// Shows only the statistics array, not the play objects.
		return Utility.array2String(mForStatistics);
	}
}
