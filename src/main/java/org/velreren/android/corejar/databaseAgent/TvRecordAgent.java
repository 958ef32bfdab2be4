package org.velreren.android.corejar.databaseAgent;

import hessian._T;

import java.util.List;

/**
 * Storage of an album's episodes, as the core library sees it.
 */
public interface TvRecordAgent
{
	/**
	 * Inserts or updates the episodes of one album.
	 * 
	 * @param tvList the episodes
	 * @param albumId the album they belong to
	 * @return the number of episodes saved, or a negative code on failure
	 */
	public int addAndUpdateTvByMore(List<_T> tvList, int albumId);
}
