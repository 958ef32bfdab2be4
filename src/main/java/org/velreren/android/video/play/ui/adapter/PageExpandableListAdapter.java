package org.velreren.android.video.play.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hessian._T;

import java.util.List;

import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

/**
 * Episode chooser of the video player, one row per page. Each entry of the episode list is
 * "tvid~name[~issue...]". Series (category 2) and anime (category 4) are split into pages of 100
 * numbered episodes in 4 columns, each page under a header that opens and closes it; the headers
 * read the album's block labels when it has them, else the episode range. Any other category is
 * one page listing the episodes by name. The episode playing is highlighted. In play mode a tap
 * plays the episode (event 1002); in download mode it downloads it (event 1003), unless it is
 * already downloaded.
 */
public class PageExpandableListAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 100;
	private static final int PAGE_COLUMNS = 4;
	/** Taps in download mode closer together than this are ignored. */
	private static final long CLICK_INTERVAL = 1000;

	private static final int COLOR_TEXT = 0xFFCCCCCC;
	private static final int COLOR_CURRENT = Color.WHITE;
	private static final int COLOR_CURRENT_BG = 0xFF3C8D0D;
	private static final int COLOR_DOWNLOAD_CURRENT = 0xFF6CC644;
	private static final int COLOR_DOWNLOADED = 0xFF888888;
	private static final int COLOR_HEADER = 0xFF333333;
	private static final int COLOR_HEADER_OPEN = 0xFF555555;

	private List<String> mList;
	private List<String> mBlock;
	private int mCategoryid;
	private boolean mDownloadType;
	private Activity mActivity;
	private AbstractUser mUser;
	/** The open page; -1 when every page is closed. */
	private int mSelectedPage;
	private long mClickTime;

	/**
	 * The page open at first is the current block, else the page holding the episode playing.
	 */
	public PageExpandableListAdapter(List<String> other, List<String> block, String blockNow, int cid,
			boolean downloadType, Activity activity, AbstractUser user) {
		mList = other;
		mBlock = block;
		mCategoryid = cid;
		mDownloadType = downloadType;
		mActivity = activity;
		mUser = user;
		int blockIndex = StringUtils.isEmptyList(mBlock) || blockNow == null ? -1 : mBlock.indexOf(blockNow);
		if (blockIndex >= 0) {
			mSelectedPage = blockIndex;
		} else {
			_T t = getCurrentT();
			mSelectedPage = t != null && t._od > 0 ? (t._od - 1) / PAGE_SIZE : 0;
		}
	}

	public void setDownloadType(boolean downloadType) {
		mDownloadType = downloadType;
	}

	private boolean isPaged() {
		return mCategoryid == 2 || mCategoryid == 4;
	}

	private static _T getCurrentT() {
		PlayExtraObject e = VideoController.getInstance().getE();
		return e == null || e.ifNullTObject() ? null : e.getT();
	}

	@Override
	public int getCount() {
		if (StringUtils.isEmptyList(mList)) {
			return 0;
		}
		if (!isPaged()) {
			return 1;
		}
		if (!StringUtils.isEmptyList(mBlock)) {
			return mBlock.size();
		}
		return (mList.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The first entry of a page; a page past the end of the list is empty. */
	private int pageStart(int page) {
		return isPaged() ? Math.min(page * PAGE_SIZE, mList.size()) : 0;
	}

	private int pageEnd(int page) {
		return isPaged() ? Math.min((page + 1) * PAGE_SIZE, mList.size()) : mList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Context context = parent.getContext();
		PageRow row = convertView instanceof PageRow ? (PageRow) convertView : new PageRow(context);
		boolean hasHeader = isPaged() && getCount() > 1;
		final boolean open = !hasHeader || mSelectedPage == position;
		row.header.setVisibility(hasHeader ? View.VISIBLE : View.GONE);
		if (hasHeader) {
			if (!StringUtils.isEmptyList(mBlock)) {
				row.header.setText(mBlock.get(position));
			} else {
				row.header.setText((pageStart(position) + 1) + " - " + pageEnd(position));
			}
			row.header.setBackgroundColor(open ? COLOR_HEADER_OPEN : COLOR_HEADER);
			row.header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening a page closes the one open before.
					mSelectedPage = mSelectedPage == position ? -1 : position;
					notifyDataSetChanged();
				}
			});
		}
		row.grid.setNumColumns(isPaged() ? PAGE_COLUMNS : 1);
		row.grid.setVisibility(open ? View.VISIBLE : View.GONE);
		if (open) {
			row.grid.setAdapter(new EpisodeAdapter(position));
		}
		return row;
	}

	/**
	 * One page of episodes.
	 */
	private class EpisodeAdapter extends BaseAdapter {
		private final int mPage;

		EpisodeAdapter(int page) {
			mPage = page;
		}

		@Override
		public int getCount() {
			return pageEnd(mPage) - pageStart(mPage);
		}

		@Override
		public Object getItem(int position) {
			return mList.get(pageStart(mPage) + position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView cell = convertView instanceof TextView ? (TextView) convertView : newCell(parent.getContext());
			final int order = pageStart(mPage) + position + 1;
			final String[] fields = ((String) getItem(position)).split("~");
			final int tvId = StringUtils.toInt(fields[0], -1);
			if (isPaged()) {
				cell.setText(String.valueOf(order));
				cell.setGravity(Gravity.CENTER);
			} else {
				String name = fields.length > 1 ? fields[1] : "";
				// Category 6 (variety shows) also shows the issue.
				cell.setText(mCategoryid == 6 && fields.length > 2 ? name + "\n" + fields[2] : name);
				cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			}
			_T current = getCurrentT();
			boolean isCurrent = current != null && current._id == tvId;
			cell.setBackgroundColor(isCurrent && !mDownloadType ? COLOR_CURRENT_BG : Color.TRANSPARENT);
			if (mDownloadType && mUser.onUserActionCheckTvHasDownload(tvId)) {
				cell.setTextColor(COLOR_DOWNLOADED);
				cell.append(" \u2713");
			} else if (isCurrent) {
				cell.setTextColor(mDownloadType ? COLOR_DOWNLOAD_CURRENT : COLOR_CURRENT);
			} else {
				cell.setTextColor(COLOR_TEXT);
			}
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mDownloadType) {
						download(tvId, order);
					} else {
						play(tvId, order, fields);
					}
				}
			});
			return cell;
		}
	}

	private TextView newCell(Context context) {
		TextView cell = new TextView(context);
		int padding = UIUtils.dip2px(context, 8);
		cell.setPadding(padding, padding, padding, padding);
		cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		cell.setMinHeight(UIUtils.dip2px(context, 40));
		return cell;
	}

	/**
	 * Stops the current play and asks for the tapped episode, while the player may show its
	 * controls (that is, once the current video has started).
	 */
	private void play(int tvId, int order, String[] fields) {
		PlayExtraObject e = VideoController.getInstance().getE();
		if (e == null || mUser == null || !mUser.mIsCanShowing) {
			return;
		}
		mUser.panelOnPause();
		mUser.onProgressDrawing(0);
		mUser.onClickPause(true);
		mUser.setCanShowing(false);
		mUser.onUserDestroy(true);
		VideoController.getInstance().clearStat();
		// A variety-show entry ends with the id of the album it belongs to.
		if (mCategoryid == 6 && !e.ifNullAObject()) {
			e.getA()._id = StringUtils.toInt(fields[fields.length - 1], -1);
		}
		_T t = new _T();
		t._id = tvId;
		t._n = fields.length > 1 ? fields[1] : null;
		t._od = order;
		// The old address must not be reused for the new episode.
		e.setPlayAddr(null);
		e.setT(t);
		VideoController.getInstance().doEvent(1002);
	}

	/**
	 * The episode playing is passed as it is; any other one as a new _T with its id and order.
	 */
	private void download(int tvId, int order) {
		if (System.currentTimeMillis() - mClickTime < CLICK_INTERVAL) {
			return;
		}
		mClickTime = System.currentTimeMillis();
		PlayExtraObject e = VideoController.getInstance().getE();
		if (e == null || e.ifNullAObject()) {
			return;
		}
		if (mUser.onUserActionCheckTvHasDownload(tvId)) {
			UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("phone_download_limit_already_finish"));
			return;
		}
		_T current = getCurrentT();
		_T t;
		if (current != null && current._id == tvId) {
			t = current;
		} else {
			t = new _T();
			t._id = tvId;
			t._od = order;
		}
		VideoController.getInstance().doEvent(1003, t, mActivity, e.getA()._id);
	}

	/**
	 * A page: its header and its episodes.
	 */
	private static class PageRow extends LinearLayout {
		final TextView header;
		final PageGridView grid;

		PageRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			header = new TextView(context);
			int padding = UIUtils.dip2px(context, 10);
			header.setPadding(padding, padding, padding, padding);
			header.setTextColor(Color.WHITE);
			header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			grid = new PageGridView(context);
			addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * A grid that takes the full height of its items, as it sits in a scrolling list.
	 */
	private static class PageGridView extends GridView {
		PageGridView(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
		}
	}
}
