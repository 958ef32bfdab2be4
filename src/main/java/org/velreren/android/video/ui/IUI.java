package org.velreren.android.video.ui;

import org.velreren.android.video.IQiyi;

/**
 * <p> UI层接口
 */
public interface IUI extends IQiyi {
	/**
	 * 自己抽取view
	 */
	public abstract boolean findView();

	/**
	 * 展现UI<br>
	 * 为自定义的抽象方法<br>
	 * 把自己的View展示给用户，也就是加载自己的View给Context
	 */
	public abstract void showUI(int type, Object... objects);

	/**
	 * 设置监听
	 */
	public abstract boolean setOnClickListener();
}
