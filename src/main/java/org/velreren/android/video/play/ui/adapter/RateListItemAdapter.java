package org.velreren.android.video.play.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hessian._R;

import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;

/**
 * The qualities (rates) of the episode playing, for the video player's rate list: the MP4 rates
 * for MP4 playback, else the TS rates. Each row is tagged with its _R and named by the string
 * "play_rate_mp4_&lt;r_t&gt;" or "play_rate_ts_&lt;r_t&gt;"; the rate in use is highlighted.
 */
public class RateListItemAdapter extends BaseAdapter {

	private static final int COLOR_TEXT = 0xFFCCCCCC;
	private static final int COLOR_SELECTED = 0xFF6CC644;

	private final boolean mIsMp4;

	public RateListItemAdapter(QYVedioLib.VIDEO_DECODE_TYPE type) {
		mIsMp4 = type == QYVedioLib.VIDEO_DECODE_TYPE.TYPE_MP4;
	}

	private List<_R> getRates() {
		PlayExtraObject e = VideoController.getInstance().getE();
		if (e == null || e.ifNullTObject()) {
			return null;
		}
		return mIsMp4 ? e.getT().res : e.getT().ts_res;
	}

	@Override
	public int getCount() {
		List<_R> rates = getRates();
		return rates == null ? 0 : rates.size();
	}

	@Override
	public Object getItem(int position) {
		return getRates().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : newRow(parent.getContext());
		_R rate = (_R) getItem(position);
		// A rate without a name shows its type number.
		int nameId = ResourcesTool.getResourceIdForString("play_rate_" + (mIsMp4 ? "mp4" : "ts") + "_" + rate.r_t);
		if (nameId != 0) {
			row.setText(nameId);
		} else {
			row.setText(String.valueOf(rate.r_t));
		}
		boolean selected = rate.r_t == VideoController.getInstance().getCurRateType();
		row.setSelected(selected);
		row.setTextColor(selected ? COLOR_SELECTED : COLOR_TEXT);
		row.setTag(rate);
		return row;
	}

	private TextView newRow(Context context) {
		TextView row = new TextView(context);
		int padding = UIUtils.dip2px(context, 10);
		row.setPadding(padding, padding, padding, padding);
		row.setGravity(Gravity.CENTER);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
