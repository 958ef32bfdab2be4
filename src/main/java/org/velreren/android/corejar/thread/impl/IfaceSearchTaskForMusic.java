/*
 * Builds the search URL for a keyword query and parses the JSON reply into a SearchResult holding
 * category weights and album entries. getUrl returns null when StringUtils.isEmptyArray(params, 3)
 * holds; otherwise it uses params[0] as the keyword and params[2] as the page number, and never
 * reads params[1]. paras accepts respcode 0 or SearchResult.SEARCH_RESULT_COMMENDATORY and copies
 * the reply's "all" flag into shared QYVedioLib state. It then fills the weight list and the album
 * list in separate try blocks, so a failure in one still keeps the other. Every other outcome
 * returns null.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import hessian._A;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceSearchTaskForMusic extends BaseIfaceDataTask
{
	@Override
	protected boolean ifLoadMarkor(){
		return true;
	}

	@Override
	protected int getMethod()
	{
		return 4144;
	}

	@Override
	protected String getUrl(Context mContext , Object... params)
	{
		if (StringUtils.isEmptyArray(params, 3))
		{
			return null;
		}

		StringBuffer url = new StringBuffer(URLConstants.getIFACE_URI());
				url.append("iface33");
				url.append("?").append("key").append("=").append(QYVedioLib.param_mkey_phone);
				url.append("&").append("id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext))); // 唯一标识
				url.append("&").append("version").append("=").append(QYVedioLib.getClientVersion(mContext));
				url.append("&").append("all_episode").append("=").append(1);
				url.append("&").append("did").append("=").append(getDID());
				url.append("&").append("need_video_img").append("=").append(0);
				// The keyword goes through StringUtils.encoding before it is appended, as the IMEI
				// does above; the remaining values are appended as they are.
				url.append("&").append("keyword").append("=").append(StringUtils.encoding(String.valueOf(params[0]))); // 关键字
				url.append("&").append("category_id").append("=").
				    append(5);
				url.append("&").append("type=json");
				url.append("&").append("ua").append("=").append(Utility.getMobileModel());
				url.append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext));
				url.append("&").append("os").append("=").append(Utility.getOSVersionInfo());
				url.append("&").append("page_number").append("=").append(params[2]); // 第几页
				// The page size is fixed at 30, whatever the caller passes.
				url.append("&").append("page_size").append("=").append(30); // 一页出现多少影片

				url.append("&").append("only_total").append("=").append(0); // 是否只返回搜索总数
				url.append("&").append("platform").append("=").append(
						33); // 平台id
				url.append("&").append("sort").append("=").append(6); // 排序方式
				url.append("&").append("client_type").append("=").append(
						7);
				url.append("&").append("need_recommend").append("=")
						.append(1); // 是否需要返回推荐信息
				url.append("&").append("all_fields").append("=").append(0); // 是否返回全部字段
				url.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
				// Falls back to an empty ppid when getLoginResponse returns null.
				url.append("&").append("ppid").append("=").append(QYVedioLib.getUserInfo().getLoginResponse() == null ? "" : QYVedioLib.getUserInfo().getLoginResponse().getUserId());
				url.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
				url.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
				// usertype comes from preferences, with -1 passed as the default for an unset key.
				url.append("&").append("usertype").append("=").append(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE" , -1));

		return url.toString();
	}

	@Override
	public Object paras(Context mContext , Object obj)
	{
		// A null or an Integer argument yields null without parsing.
		if (obj == null || obj instanceof Integer)
		{
			return null;
		}
		String result = String.class.cast(obj);
		SearchResult mSearchResult = new SearchResult();
		try
		{
			JSONObject resObj = new JSONObject(result);
			JSONObject response = readObj(resObj, "response");
			JSONObject header = readObj(response, "header");
			int respcode = readInt(header, "respcode");
			if (respcode == 0
					|| respcode == SearchResult.SEARCH_RESULT_COMMENDATORY)
			{
				// isCommendatory records which of the two accepted codes arrived; the rest of the
				// parsing is the same for both.
				mSearchResult.isCommendatory = (respcode == SearchResult.SEARCH_RESULT_COMMENDATORY ? true
						: false);
				// total is read from the header, not from the result object.
				mSearchResult.total = readInt(header, "total");
				JSONObject resultObj = readObj(response, "result");
				// A missing result object falls through to the null assignment below, even when
				// respcode was accepted.
				if (resultObj != null)
				{
					// 记录过滤开关
					if (resultObj.has("all"))
					{
						// The "all" flag is written only when present, into the global
						// mPassCopyright, and the current time is saved through setQIYICOM;
						// without the key, the previous global value stays.
						QYVedioLib.mPassCopyright = readInt(resultObj, "all",0);
						SharedPreferencesFactory.setQIYICOM(mContext, System.currentTimeMillis());
					}
					Log("devuser::mPassCopyright::"+ QYVedioLib.mPassCopyright);

					// Weight parsing has its own try, and its errors are ignored, so albums are
					// still parsed after a bad weights block.
					try{
						JSONObject weightsObj = readObj(resultObj, "weights");
					JSONArray weightArrObj = readArr(weightsObj, "weight");
					if (weightArrObj != null && weightArrObj.length() > 0)
					{
						JSONObject weightObj;
						for (int i = 0; i < weightArrObj.length(); i++)
						{
							weightObj = readObj(weightArrObj, i);
							SearchResult.Weight mWeight = new SearchResult.Weight();
							mWeight.count = readInt(weightObj, "count");
							mWeight.category_id = readInt(weightObj,"category_id");
							mWeight.category_name = readString(weightObj, "category_name");
							// Weights are added only when wObjList exists; otherwise they are
							// parsed and dropped.
							if (mSearchResult.wObjList != null)
							{
								mSearchResult.wObjList.add(mWeight);
							}
						}
					}
					} catch (Exception e)	{

					}

					// Album fields missing from the reply take defaults: album_id -1, duration
					// "00:00:00", score "0.0", and title, year and tag "". An exception partway
					// through keeps the albums already added.
					try {
						JSONObject albumsObj = readObj(resultObj, "albums");
						JSONArray albumArrObj = readArr(albumsObj, "album");
						if (albumArrObj != null && albumArrObj.length() > 0)
						{
							JSONObject albumObj;
							for (int i = 0; i < albumArrObj.length(); i++)
							{
								albumObj = readObj(albumArrObj, i);
								_A aObj = new _A();
								aObj._id = readInt(albumObj, "album_id", -1);
								aObj._cid = readInt(albumObj, "category_id");
								aObj.p_s = readInt(albumObj, "episode_count");
								aObj._tvs = readInt(albumObj, "tv_sets");
								aObj._vt = readInt(albumObj, "voters");
								aObj._dl = readInt(albumObj, "download");
								aObj._dn = readString(albumObj, "duration", "00:00:00");
								aObj._sc = readString(albumObj, "score", "0.0");
								aObj._t = readString(albumObj, "title", "");
								aObj._img = readString(albumObj, "img");
								aObj.year = readString(albumObj, "year", "");
								aObj.tag = readString(albumObj, "tag", "");
								aObj._ma = readString(albumObj,"mainactors", "");
								aObj._da = readString(albumObj, "directors", "");
								aObj.tvfcs = readString(albumObj, "tv_focus");
								aObj.cn_year = readString(albumObj, "cn_year", "");
								aObj.qiyi_year = readString(albumObj, "qiyi_year", "");
								aObj.fst_time = readString(albumObj, "first_issue_time", "");
								aObj.clm = readString(albumObj, "column_name", "");
								aObj.v2_img = readString(albumObj, "v2_img");
								mSearchResult.aObjList.add(aObj);
							}
						}
					}catch (Exception e)	{
						e.printStackTrace();
					}
					// Returned even when both lists stayed empty, as long as the result object
					// existed.
					return mSearchResult;
				}

			}
			// 无有效结果
			mSearchResult = null;
		}
		catch (Exception e)
		{
			// A malformed reply or a missing response or header lands here and yields null.
			e.printStackTrace();
			mSearchResult = null;
		}
		// If parsing throws before the null assignment above, null is returned here as well.
		return mSearchResult;
	}
}
