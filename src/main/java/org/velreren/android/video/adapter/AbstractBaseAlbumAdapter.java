/*
 * An album adapter base that only forwards construction. Its getView returns the recycled view
 * unchanged, so subclasses override it to bind data.
 */
package org.velreren.android.video.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import hessian.ViewObject;

/**
 * 页面设置，LISTVIEW, GALLERY 设置基类
 *
 */
public abstract class AbstractBaseAlbumAdapter extends AbstractBaseAdapter{
	
	public AbstractBaseAlbumAdapter(Activity activity, ViewObject viewObject) {
		super(activity, viewObject);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
