/*
 * Carries one ad-slot answer: setters fill the header fields, and addAD appends ads in call order
 * to a list.
 */
package org.velreren.android.corejar.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of getNewAdInfo: the header fields and the ads of one slot.
 */
public class NewAdInfoResult
{
	private int slotid;
	private String reason;
	private int respcode;
	/**
	 * Starts empty and is never replaced, so getAdList never returns null; it hands out this live
	 * list, so a caller's edits change it.
	 */
	private List<AD> mAdList = new ArrayList<AD>();

	public int getSlotid()
	{
		return slotid;
	}

	public void setSlotid(int slotid)
	{
		this.slotid = slotid;
	}

	public String getReason()
	{
		return reason;
	}

	public void setReason(String reason)
	{
		this.reason = reason;
	}

	public int getRespcode()
	{
		return respcode;
	}

	public void setRespcode(int respcode)
	{
		this.respcode = respcode;
	}

	public List<AD> getAdList()
	{
		return mAdList;
	}

	/**
	 * Appends with no null or duplicate check.
	 */
	public void addAD(AD ad)
	{
		mAdList.add(ad);
	}
}
