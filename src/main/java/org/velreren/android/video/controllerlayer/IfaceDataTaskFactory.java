/*
 * Holds one shared task object for each network-interface data request, built eagerly and reached
 * through a static field rather than created by each caller. Every field is built when the class
 * is first initialized, in the order declared. Each field is typed as BaseIfaceDataTask, so
 * callers see only the base type's methods unless they cast. The fields are final, so the objects
 * can't be replaced at run time. Any state a task keeps between requests is shared by every caller
 * that uses that field.
 */
package org.velreren.android.video.controllerlayer;

import org.velreren.android.corejar.thread.impl.BaseIfaceDataTask;
import org.velreren.android.corejar.thread.impl.IfaceAdInfo;
import org.velreren.android.corejar.thread.impl.IfaceAdPingback;
import org.velreren.android.corejar.thread.impl.IfaceDeleteRcTask;
import org.velreren.android.corejar.thread.impl.IfaceDoPayActionTask;
import org.velreren.android.corejar.thread.impl.IfaceDoPayConfirmActionTask;
import org.velreren.android.corejar.thread.impl.IfaceFeedbackTask;
import org.velreren.android.corejar.thread.impl.IfaceGetGpsInfo;
import org.velreren.android.corejar.thread.impl.IfaceGetNewAdInfoTask;
import org.velreren.android.corejar.thread.impl.IfaceGetPaidProductList;
import org.velreren.android.corejar.thread.impl.IfaceGetRcTask;
import org.velreren.android.corejar.thread.impl.IfaceGetTaoBaoProductList;
import org.velreren.android.corejar.thread.impl.IfaceHelpAboutTask;
import org.velreren.android.corejar.thread.impl.IfaceInitAppTask;
import org.velreren.android.corejar.thread.impl.IfaceInitLoginAppTask;
import org.velreren.android.corejar.thread.impl.IfaceLoginTask;
import org.velreren.android.corejar.thread.impl.IfacePayFunction;
import org.velreren.android.corejar.thread.impl.IfacePushMsgPingback;
import org.velreren.android.corejar.thread.impl.IfacePushMsgTask;
import org.velreren.android.corejar.thread.impl.IfaceRegisterTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchHotWordsTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchHotWordsTaskForMusic;
import org.velreren.android.corejar.thread.impl.IfaceSearchMusicIsLikeTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchSuggestTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchSuggestTaskForMusic;
import org.velreren.android.corejar.thread.impl.IfaceSearchTagTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchTask;
import org.velreren.android.corejar.thread.impl.IfaceSearchTaskForMusic;
import org.velreren.android.corejar.thread.impl.IfaceShareConfigTask;
import org.velreren.android.corejar.thread.impl.IfaceUploadRcTask;
import org.velreren.android.corejar.thread.impl.IfaceUserActionCollectionTask;
import org.velreren.android.corejar.thread.impl.UpdateTask;

/**
 * Has no instance members and serves only as a namespace for the static task fields, so creating
 * an instance gains nothing.
 */
public class IfaceDataTaskFactory {
	/**
	 * The first access to any field here constructs every task in this class, not only the one
	 * asked for. If any constructor throws, class initialization fails and every field becomes
	 * unreachable for the rest of the process, not just the failing one.
	 */
	public final static BaseIfaceDataTask mIfaceInitAppTask = new IfaceInitAppTask();
	public final static BaseIfaceDataTask mIfaceInitLoginAppTask = new IfaceInitLoginAppTask();
	public final static BaseIfaceDataTask mIfaceLoginTask = new IfaceLoginTask();
	public final static BaseIfaceDataTask mIfaceRegisterTask = new IfaceRegisterTask();
	public final static BaseIfaceDataTask mIfaceSearchTask = new IfaceSearchTask();
	public final static BaseIfaceDataTask mIfaceSearchHotWordsTask = new IfaceSearchHotWordsTask();
	public final static BaseIfaceDataTask mIfaceSearchSuggestTask = new IfaceSearchSuggestTask();
	public final static BaseIfaceDataTask mIfaceGetRcTask = new IfaceGetRcTask();
	public final static BaseIfaceDataTask mIfaceDeleteRcTask = new IfaceDeleteRcTask();
	public final static BaseIfaceDataTask mIfaceUploadRcTask = new IfaceUploadRcTask();
	public final static BaseIfaceDataTask mIfaceHelpAboutTask = new IfaceHelpAboutTask();
	public final static BaseIfaceDataTask mIfaceFeedbackTask = new IfaceFeedbackTask();
	public final static BaseIfaceDataTask mUpdateTask = new UpdateTask();
	public final static BaseIfaceDataTask mIfaceAdInfo = new IfaceAdInfo();
	public final static BaseIfaceDataTask mIfaceAdPingback = new IfaceAdPingback();
	/**
	 * This field name drops the Task suffix that the constructed IfacePushMsgTask carries, so a
	 * search by class name finds the type here but not this field.
	 */
	public final static BaseIfaceDataTask mIfacePushMsg = new IfacePushMsgTask();
	public final static BaseIfaceDataTask mIfacePushMsgPingback = new IfacePushMsgPingback();
	public final static BaseIfaceDataTask mIfaceShareConfigTask = new IfaceShareConfigTask();
	public final static BaseIfaceDataTask mIfaceGetNewAdInfoTask = new IfaceGetNewAdInfoTask();
	/**
	 * Like every other field, this task is built at class initialization whether or not the caller
	 * ever uses it.
	 */
	public final static BaseIfaceDataTask mIfaceGetGpsInfo = new IfaceGetGpsInfo();
	public final static BaseIfaceDataTask mIfaceGetPaidProductList = new IfaceGetPaidProductList();
	public final static BaseIfaceDataTask mIfaceGetTaoBaoProductList = new IfaceGetTaoBaoProductList();
	public final static BaseIfaceDataTask mIfacePayFunction = new IfacePayFunction();

	// music
	public final static BaseIfaceDataTask mIfaceUserActionCollectionTaskForMusic = new IfaceUserActionCollectionTask();
	public final static BaseIfaceDataTask mIfaceSearchTagTaskForMusic = new IfaceSearchTagTask();
	public final static BaseIfaceDataTask mIfaceSearchTaskForMusic = new IfaceSearchTaskForMusic();
	public final static BaseIfaceDataTask mIfaceSearchHotWordsTaskForMusic = new IfaceSearchHotWordsTaskForMusic();
	public final static BaseIfaceDataTask mIfaceSearchSuggestTaskForMusic = new IfaceSearchSuggestTaskForMusic();
	public final static BaseIfaceDataTask mIfaceSearchMusicIsLikeTask = new IfaceSearchMusicIsLikeTask();
	/**
	 * The two pay action tasks are declared in this group after the music tasks. Their place in
	 * the file changes nothing except their order of construction at class initialization.
	 */
	public final static BaseIfaceDataTask mIfaceDoPayActionTask = new IfaceDoPayActionTask();
	public final static BaseIfaceDataTask mIfaceDoPayConfirmActionTask = new IfaceDoPayConfirmActionTask();

}
