package org.velreren.android.video.adapter.phone;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The feedback type spinner: one label a row.
 */
public class FeedbackAdapter extends ArrayAdapter<String> {

	public FeedbackAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, objects);
	}
}
