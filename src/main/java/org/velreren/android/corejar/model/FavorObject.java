package org.velreren.android.corejar.model;

/**
 * A favourite: the album (with its channel and image) and, for some channels, the episode.
 */
public class FavorObject
{
	/** album id */
	public String _id;
	/** channel id */
	public int a_cid;
	/** album image */
	public String _img;
	/** episode id */
	public String tv_id;
}
