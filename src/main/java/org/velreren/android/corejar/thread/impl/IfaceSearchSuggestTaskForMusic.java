package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Search suggestions for what has been typed so far.
 * <p>
 * GET IFACE_URI + "searchSuggest" with the common parameters and keyword (encoded), page_size,
 * did. todo(String keyword, int count).
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"suggest":["word", ...]}}}.
 * paras() gives the words joined with "," (callers split on ","), or null when respcode is not 0
 * or there is no word.
 */
public class IfaceSearchSuggestTaskForMusic extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4139;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 2)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "searchSuggest");
		url.append("&").append("keyword").append("=").append(StringUtils.encoding(String.valueOf(params[0])));
		url.append("&").append("page_size").append("=").append(params[1]);
		url.append("&").append("did").append("=").append(getDID());
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null || readInt(readObj(response, "header"), "respcode", -1) != 0) {
			return null;
		}
		JSONArray words = readArr(readObj(response, "result"), "suggest");
		if (words == null) {
			return null;
		}
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < words.length(); i++) {
			String word = StringUtils.maskNull(words.optString(i, ""));
			if (StringUtils.isEmpty(word)) {
				continue;
			}
			if (joined.length() > 0) {
				joined.append(",");
			}
			joined.append(word);
		}
		return joined.length() == 0 ? null : joined.toString();
	}
}
