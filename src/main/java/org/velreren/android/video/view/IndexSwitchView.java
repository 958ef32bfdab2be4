/*
 * Shows a row of dot indicators, one ImageView per page, with at most one dot selected at a time.
 * setSwitchCount rebuilds the dots and selects the first. setSelectedSwitch moves the selection,
 * using mIndex to find the dot to clear.
 */
package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landalia.mvideo.R;

/**
 * 切换指示,点的方式
 */

public class IndexSwitchView extends LinearLayout {

	private int mCount = 0, mIndex = 0;
	
	public IndexSwitchView(Context context) {
		super(context);
	}
	
	public IndexSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置切换个数
	 * @param count
	 */
	public void setSwitchCount(int count){
		mCount = count;
		removeAllViews();
		for(int i=0; i<mCount; i++){
			//添加view
			ImageView switchBtn = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			switchBtn.setLayoutParams(params);
			switchBtn.setImageResource(R.drawable.index_foucs_point_bg);
			addView(switchBtn);
		}
		setSelectedSwitch(0);
	}
	
	/**
	 * 设置切换位置
	 * @param selected
	 */
	public void setSelectedSwitch(int selected){
		// Indexes at or above the count are ignored. The previous dot is cleared before the new
		// one is marked, and a missing child at either index is skipped.
		if(selected < mCount){
			ImageView preView = (ImageView) getChildAt(mIndex);
			if(preView != null)
				preView.setSelected(false);
			mIndex = selected;
			ImageView selectedView = (ImageView) getChildAt(selected);
			if(selectedView != null)
				selectedView.setSelected(true);
		}
	}
	
}
