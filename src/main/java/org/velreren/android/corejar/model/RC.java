package org.velreren.android.corejar.model;

/**
 * A play record: the album (with its channel and image) and the episode last played.
 */
public class RC
{
	public String albumId;
	public int channelId;
	public String _img;
	public String tvId;
}
