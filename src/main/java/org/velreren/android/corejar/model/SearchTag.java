package org.velreren.android.corejar.model;

/**
 * A search tag of the side bar. Tags are cached as "id:name;", so neither may hold ':' or ';'.
 */
public class SearchTag
{
	public String tagid;
	public String tagname;

	public String getTagName()
	{
		return tagname;
	}
}
