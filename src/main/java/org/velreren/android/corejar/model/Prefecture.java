package org.velreren.android.corejar.model;

import java.util.List;

/**
 * A named list of album ids (a "name~id" entry of ViewObject.albumIdList).
 */
public class Prefecture
{
	public int id;
	public String name;
	public List<String> albumIdList;
}
