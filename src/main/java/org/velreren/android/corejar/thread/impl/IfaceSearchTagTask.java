package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.model.SearchTag;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * The music tags of the side bar.
 * <p>
 * GET IFACE_URI + "searchTag" with the common parameters and uid (encoded), did.
 * todo(String userId).
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"tags":[{"tagid":"1","tagname":"Pop"}, ...]}}}
 * (neither value may hold ':' or ';'). paras() gives an ArrayList&lt;SearchTag&gt;, or null when
 * respcode is not 0 or there is no tag.
 */
public class IfaceSearchTagTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4138;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer url = getCommonUrl(mContext, "searchTag");
		url.append("&").append("uid").append("=")
				.append(StringUtils.encoding(StringUtils.isEmptyArray(params) ? "" : StringUtils.toStr(params[0], "")));
		url.append("&").append("did").append("=").append(getDID());
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null || readInt(readObj(response, "header"), "respcode", -1) != 0) {
			return null;
		}
		JSONArray tags = readArr(readObj(response, "result"), "tags");
		if (tags == null) {
			return null;
		}
		List<SearchTag> list = new ArrayList<SearchTag>();
		for (int i = 0; i < tags.length(); i++) {
			JSONObject tagObj = readObj(tags, i);
			if (tagObj == null) {
				continue;
			}
			SearchTag tag = new SearchTag();
			tag.tagid = readString(tagObj, "tagid");
			tag.tagname = readString(tagObj, "tagname");
			list.add(tag);
		}
		return list.isEmpty() ? null : list;
	}
}
