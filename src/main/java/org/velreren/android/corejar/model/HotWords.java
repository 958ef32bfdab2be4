package org.velreren.android.corejar.model;

/**
 * A hot search word and the album it leads to.
 */
public class HotWords
{
	public String hotName;
	public String albumId;
}
