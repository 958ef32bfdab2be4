package org.velreren.android.corejar.model;

import hessian._A;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of a search: the albums found, the hit count per category and the paging total.
 */
public class SearchResult
{
	/** header respcode meaning "no match; recommended albums instead" */
	public static final int SEARCH_RESULT_COMMENDATORY = 1;

	/** true when the albums are recommendations rather than matches */
	public boolean isCommendatory;
	/** total number of matches, for paging */
	public int total;
	/** category filter, passed back with the next-page request */
	public int filterCid;
	public List<_A> aObjList = new ArrayList<_A>();
	public List<Weight> wObjList = new ArrayList<Weight>();

	/**
	 * Number of matches in one category.
	 */
	public static class Weight
	{
		public int count;
		public int category_id;
		public String category_name;
	}
}
