package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Battery indicator of the player panel: the battery image with a bar filled in proportion to the
 * level given by setFillPercent (0 to 1). It is a ColorfillImageView so that the older panel,
 * which casts the same view to ColorfillImageView, works with the same layout.
 */
public class BatteryLevelView extends ColorfillImageView {

	public BatteryLevelView(Context context) {
		super(context);
	}

	public BatteryLevelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
