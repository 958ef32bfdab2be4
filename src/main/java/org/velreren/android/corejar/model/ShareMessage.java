package org.velreren.android.corejar.model;

/**
 * Answer of a share: one code per network, 0 meaning shared. A network that was not shared keeps
 * a non-zero code (-1).
 */
public class ShareMessage
{
	public int respcode = -1;
	public int sina = -1;
	public int qzone = -1;
	public int qweibo = -1;
	public int renren = -1;
}
