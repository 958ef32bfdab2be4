/*
 * Lists the handlers a Handler's dispatch calls, one per message kind, each receiving the Message.
 * Subclasses must implement the abstract album, playback, rate and loading handlers, and override
 * the empty ones only as needed.
 */
package org.velreren.android.playercontroller;

import android.os.Message;

/**
 * 这个用来在Handler的处理中调用，所以所有的方法都有一个参数，Message
 * <p>
 * 方法以do开头，非abstract的方法有空的默认实现，可根据需要覆写。
 */
public abstract class BaseHandlerAgent {

	public abstract void doCompletion(Message msg);

	public abstract void doGetAlbumFailure(Message msg);
	
	public abstract void doEpisodeChoose(Message msg);
	
	public abstract void doDismissLoadingBar(Message msg);

	public abstract void doTouchRealMp4Failure(Message msg);
	
	public abstract void doGetLocalImage(Message msg);

	public abstract void doNextVideo(Message msg);

	public abstract void doInitData(Message msg);

	public abstract void doRateChange(Message msg);

	public abstract void doPlayVideo(Message msg);

	public abstract void doShowLoadingBar(Message msg);

	public abstract void doGetAlbumSuccess(Message msg);

	public abstract void doTouchRealMp4Success(Message msg);

	public abstract void doRecommendChoose(Message msg);
	
	/**
	 * The empty defaults below let a subclass ignore dialogs, favorites, downloads, login and
	 * free-traffic messages without writing stub methods.
	 */
	public void doShowChaseDialog(Message msg) {
	}

	public void doDeleteCollect(Message msg){};


	public void doInitDownloadList(Message msg){};

	public void doDownload(Message msg){};

	public void doAddFavor(Message msg){};

	public void doUpdateRecommend(Message msg){};

	public void doFavor(Message msg){};

	public void doLogin(Message msg){};

	public void doRegister(Message msg){};
	
	public void doUpdateStatWithGps(Message msg){};
	
	public void doCheckDirectionFlow(Message msg){};

}
