package org.velreren.android.video.controllerlayer.factory;

import android.content.Context;
import android.text.TextUtils;

import hessian.ViewObject;
import hessian._C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.Prefecture;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.AlbumRecordOperator;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

// ViewObject wrapper class
public class ViewObjectFactory {

	protected static final String TAG = ViewObjectFactory.class.getSimpleName();

	// Attribute key
	public static final String KEY_IDLIST = "idlist";
	public static final String KEY_IDLIST_NAME = "name";
	public static final String KEY_IDLIST_TOTALIDNUM = "totalidnum";

	// Determine whether the given object ViewObject
	public static boolean isViewObject(Object mObject) {
		return mObject instanceof ViewObject;
	}

	// Empty judged ViewObject
	public static boolean isEmptyViewObject(ViewObject _mViewObject) {
		return _mViewObject == null || StringUtils.isEmptyMap(_mViewObject.albumArray) || StringUtils.isEmptyList(_mViewObject.albumIdList);
	}

	// Empty judged ViewObject
	public static boolean isEmptyViewObject(Object mObject) {
		// Anything that is not a ViewObject, null included, counts as empty.
		return isViewObject(mObject) ? isEmptyViewObject((ViewObject) mObject) : true;
	}

	/*
	 * Reads the category information from the local database.
	 */
	public static List<_C> getCategoryInfo() {
		return DataBaseFactory.mObjectOp.getCategoryInfo();
	}

	// Returns the 1-based position of the entry in the "other" list that contains tv_id, or 0 if none does
	public static int whichTv(Map<String, Object> tv, int tv_id) {
		int i = 0;
		if (StringUtils.isEmptyMap(tv) || tv_id <= 0) {
			return i;
		}
		if (tv.get("other") != null) {
			@SuppressWarnings("unchecked")
			List<String> list = (List<String>) tv.get("other");
			if (!StringUtils.isEmptyList(list)) {
				for (i = 0; i < list.size(); i++) {
					if (StringUtils.isEmpty(list.get(i))) {
						continue;
					}
					if (Pattern.compile("(?<!\\d)" + tv_id + "(?!\\d)").matcher(list.get(i)).find()) {
						return i + 1;
					}
				}
			}
			// Without a match the loop leaves i at the list size, so it is reset to report 0.
			i = 0;
		}
		return i;
	}

	// Whether more pages are available: compares the total id count of the first id list
	// with the number of items loaded so far (page number * 30)
	public static boolean hasMore(ViewObject _mViewObject, Category mCategory) {
		boolean hasMore = false;
		if (!isEmptyViewObject(_mViewObject) && mCategory != null) {
			Map<String, Object> idListInstance = _mViewObject.albumIdList.get(0);

			if (!StringUtils.isEmptyMap(idListInstance)) {
				int mTotal = StringUtils.toInt(idListInstance.get(ViewObjectFactory.KEY_IDLIST_TOTALIDNUM), -1);
				int mCurrent = StringUtils.toInt(mCategory.mPageNo, -1) * 30;
				hasMore = (mTotal > mCurrent);
			}
		}
		return hasMore;
	}

	/*
	 * Builds a map of prefectures, keyed by position, from the id lists of the ViewObject.
	 * With ifName, only named lists are taken and the name "name~id" is split into name and id.
	 */
	public static Map<Integer, Prefecture> getPrefectures(ViewObject _vObj, boolean ifName) {
		Map<Integer, Prefecture> map = new HashMap<Integer, Prefecture>();
		if (_vObj != null && !StringUtils.isEmptyList(_vObj.albumIdList)) {
			List<Map<String, Object>> albumIdList = _vObj.albumIdList;
			int index = 0;
			for (int i = 0; i < albumIdList.size(); i++) {
				Map<String, Object> _lMap = albumIdList.get(i);
				if (ifName) {
					String name = (String) _lMap.get(KEY_IDLIST_NAME);
					DebugLog.log("prefecture", "name = " + name);
					if (name != null) {
						Prefecture _p = new Prefecture();
						// Index 0 of the split becomes the name and index 1 the id, which is -1
						// when it is not a number.
						String[] names = StringUtils.split("~", name);
						_p.id = StringUtils.toInt(names[1], -1);
						_p.name = names[0];
						// The id list is the one held by the ViewObject, not a new list.
						_p.albumIdList = (List) _lMap.get(KEY_IDLIST);
						map.put(index++, _p);
					}
				} else {
					Prefecture _p = new Prefecture();
					_p.albumIdList = (List) _lMap.get(KEY_IDLIST);
					map.put(index++, _p);
				}
			}
		}
		return map;
	}

	/*
	 * Like getPrefectures, but with ifName only the list named name_current is taken,
	 * cut to at most count + 1 ids.
	 */
	public static Map<Integer, Prefecture> getPrefectures_category(ViewObject _vObj, boolean ifName, String name_current, int count) {
		Map<Integer, Prefecture> map = new HashMap<Integer, Prefecture>();
		if (_vObj != null && !StringUtils.isEmptyList(_vObj.albumIdList)) {
			List<Map<String, Object>> albumIdList = _vObj.albumIdList;
			int index = 0;
			for (int i = 0, facusSize = albumIdList.size(); i < facusSize; i++) {
				Map<String, Object> _lMap = albumIdList.get(i);
				if (ifName) {
					String name = (String) _lMap.get(KEY_IDLIST_NAME);
					// TextUtils.equals treats two nulls as equal, so a null name_current matches
					// an unnamed list, which the null check below then drops.
					if (TextUtils.equals(name, name_current)) {
						DebugLog.log("prefecture", "name = " + name);
						if (name != null) {
							Prefecture _p = new Prefecture();
							StringUtils.split("~", name);
							List<String> list = (List<String>) _lMap.get(KEY_IDLIST);
							int end;
							// Example: count 5 with 8 ids keeps the first 6; with 4 ids all 4 are
							// kept.
							if (list.size() > count) {
								end = count + 1;
							} else {
								end = list.size();
							}
							// subList is a view backed by the stored list, so changes to either
							// show in the other.
							_p.albumIdList = ((List) _lMap.get(KEY_IDLIST)).subList(0, end);
							map.put(index++, _p);
						}
					}
				} else {
					Prefecture _p = new Prefecture();
					_p.albumIdList = (List) _lMap.get(KEY_IDLIST);
					map.put(index++, _p);
				}
			}
		}
		return map;
	}

	/*
	 * Assembles a ViewObject from the local database for the given category:
	 * loads its id lists and the albums of all ids in them.
	 */
	public static ViewObject getLocalViewObject(Context _ctx, Category mCategory, int otherFlag) {
		ViewObject mViewObject = new ViewObject();
		if (mCategory != null) {
			List<Map<String, Object>> albumIdList = DataBaseFactory.mAlbumListOp.getAlbumIdList(mCategory.mCategoryId, StringUtils.toInt(mCategory.mSort, -1), StringUtils.toInt(mCategory.mPageNo, -1), otherFlag);
			if (!StringUtils.isEmptyList(albumIdList)) {
				mViewObject.albumIdList = albumIdList;
				// All ids from every id list, in order
				List<Integer> mMergeList = getMergeAlbumIdList(albumIdList);
				if (!StringUtils.isEmptyList(mMergeList)) {
					mViewObject.albumArray = DataBaseFactory.mAlbumOp.get_A(mMergeList, AlbumRecordOperator.viewObject_needFieldArray);
				}
			}
		}
		return mViewObject;
	}

	// Collects the ids of all id lists into one list
	protected static List<Integer> getMergeAlbumIdList(List<Map<String, Object>> albumIdList) {
		List<Integer> mMergeList = new ArrayList<Integer>();
		for (int i = 0; i < albumIdList.size(); i++) {
			Map<String, Object> idListInstance = albumIdList.get(i);
			if (idListInstance == null || idListInstance.size() == 0) {
				continue;
			}

			try {
				@SuppressWarnings("unchecked")
				List<String> _idListInstance = (List<String>) idListInstance.get(ViewObjectFactory.KEY_IDLIST);
				if (_idListInstance != null && _idListInstance.size() > 0) {
					for (int j = 0; j < _idListInstance.size(); j++) {
						mMergeList.add(StringUtils.toInt(_idListInstance.get(j), 0));
					}
				}
			} catch (Exception e) {
				continue;
			}
		}
		return mMergeList;
	}

}
