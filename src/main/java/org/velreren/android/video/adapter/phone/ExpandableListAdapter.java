package org.velreren.android.video.adapter.phone;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The FAQ list of the feedback screen: one question a group, its answer as the only child.
 */
public class ExpandableListAdapter extends android.widget.SimpleExpandableListAdapter {

	public ExpandableListAdapter(Context context, List<Map<String, String>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo, List<List<Map<String, String>>> childData, int childLayout,
			String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
	}
}
