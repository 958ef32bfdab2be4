package org.velreren.android.coreplayer;

/**
 * <h3> IQiyiPlay Class </h3> <br/>
 * The player's lifecycle (IQiyi) plus the step that looks up its views.
 */
public interface IQiyiPlay extends IQiyi {

	/**
	 * Looks up the views this part works on.
	 */
	boolean findView();

}
