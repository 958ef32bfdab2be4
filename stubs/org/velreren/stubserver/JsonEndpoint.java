/*
 * Stands in for the backend that can't be had: its JSON interface (IFACE_URI + method), answered
 * from the stub server's catalogue and state in the shapes the app's task classes state.
 */
package org.velreren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.model.UserInfo;

/**
 * Answers GET and form-POST requests to iface/&lt;method&gt;. Replies are
 * {"response":{"header":{"respcode":N,"reason":"..."},...}} unless a task states otherwise
 * (isLike answers a bare "0" or "1"). respcode 0 means answered; the errors are
 * {@link #RESP_BAD_PARAMS}, {@link #RESP_UNKNOWN_USER}, {@link #RESP_NOT_FOUND} and
 * {@link #RESP_PAST_END}. An unknown method answers HTTP 404.
 */
final class JsonEndpoint implements HttpHandler
{
	static final int RESP_OK = 0;
	static final int RESP_BAD_PARAMS = -1;
	static final int RESP_UNKNOWN_USER = -2;
	static final int RESP_NOT_FOUND = -3;
	static final int RESP_PAST_END = -4;

	/** client_type of the music platform, the channel of the music videos */
	private static final int MUSIC_CID = IfaceService.MUSIC_CID;
	/** code of the billing interface: payment is not available here */
	private static final String CODE_NO_PAYMENT = "Q00310";
	/** code of the VIP answer: the user is not a member */
	private static final String CODE_NOT_MEMBER = "Q00301";

	private final StubServer server;
	private final Backend backend;

	JsonEndpoint(StubServer server, Backend backend)
	{
		this.server = server;
		this.backend = backend;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String path = ex.getRequestURI().getPath();
			String method = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> p = Http.params(ex, Http.body(ex));
			if ("isLike".equals(method))
			{
				isLike(ex, p);
				return;
			}
			JSONObject reply = answer(method, p);
			if (reply == null)
			{
				Http.sendText(ex, 404, "no such interface: " + method);
				return;
			}
			Http.sendJson(ex, reply.toString());
		}
		catch (JSONException e)
		{
			Http.sendText(ex, 500, e.toString());
		}
	}

	/** the reply of a method, or null for an unknown one */
	private JSONObject answer(String method, Map<String, String> p) throws JSONException
	{
		if ("initLogin".equals(method))
		{
			return initApp(p, true);
		}
		else if ("initApp".equals(method))
		{
			return initApp(p, false);
		}
		else if ("login".equals(method))
		{
			return login(p);
		}
		else if ("register".equals(method))
		{
			return register(p);
		}
		else if ("searchTag".equals(method))
		{
			return searchTag(p);
		}
		else if ("iface35".equals(method))
		{
			return hotWords(p);
		}
		else if ("searchSuggest".equals(method))
		{
			return suggest(p);
		}
		else if ("iface33".equals(method))
		{
			return search(p);
		}
		else if ("userAction".equals(method))
		{
			return userAction(p);
		}
		else if ("helpAbout".equals(method))
		{
			return helpAbout();
		}
		else if ("feedback".equals(method))
		{
			return feedback(p);
		}
		else if ("adInfo".equals(method))
		{
			// no ad is ever shown
			JSONObject r = envelope(RESP_OK, "");
			r.put("result", new JSONObject().put("indexAdImgUrl", "").put("indexAdTitle", "").put("topAdImgUrl", "")
					.put("topAdTitle", "").put("myAdTitle", "").put("appearRate", 0));
			return wrap(r);
		}
		else if ("getNewAdInfo".equals(method))
		{
			if (empty(p.get("slotid")))
			{
				return error(RESP_BAD_PARAMS, "slotid missing");
			}
			JSONObject r = envelope(RESP_OK, "");
			r.put("result", new JSONObject().put("adinfo", new JSONArray()));
			return wrap(r);
		}
		else if ("adPingback".equals(method) || "exceptionLog".equals(method) || "pushMsgPingback".equals(method))
		{
			backend.keepPost(method, p.toString());
			return ok();
		}
		else if ("pushMsg".equals(method))
		{
			// no message newer than the one the client has
			return ok();
		}
		else if ("gpsInfo".equals(method))
		{
			return gpsInfo(p);
		}
		else if ("getRc".equals(method) || "uploadRc".equals(method) || "deleteRc".equals(method))
		{
			return playRecords(method, p);
		}
		else if ("paidProductList".equals(method) || "taobaoProductList".equals(method))
		{
			// nothing is on offer
			JSONObject r = envelope(RESP_OK, "");
			r.put("result", new JSONObject().put("products", new JSONArray()));
			return wrap(r);
		}
		else if ("payFunction".equals(method) || "doPayConfirm".equals(method))
		{
			// billing always answers unpaid
			JSONObject r = envelope(RESP_OK, "");
			r.put("result", new JSONObject().put("paid", 0));
			return wrap(r);
		}
		else if ("doPay".equals(method))
		{
			JSONObject r = envelope(RESP_OK, "");
			r.put("result", new JSONObject().put("code", CODE_NO_PAYMENT).put("order_id", ""));
			return wrap(r);
		}
		else if ("shareConfig".equals(method))
		{
			return error(RESP_NOT_FOUND, "sharing to social networks is not available");
		}
		else if ("shareMsg".equals(method))
		{
			return shareMsg(p);
		}
		return null;
	}

	// ----------------------------------------------------------------- start and accounts

	/** initApp, and initLogin (which also signs in again with the cookie in auth) */
	private JSONObject initApp(Map<String, String> p, boolean withLogin) throws JSONException
	{
		Catalogue c = backend.catalogue;
		JSONObject init = new JSONObject();
		init.put("did", deviceDid(device(p)));
		init.put("nldl", "");
		init.put("vldl", "");
		init.put("show_ad", "0");
		init.put("vip_show_ad", "0");
		init.put("open_qs", "0");
		init.put("dx3g", "0");
		init.put("open_p2p", 0);
		init.put("download_limit", "0");
		init.put("cs", "");
		init.put("tsh_type", "");
		init.put("dp", "");
		init.put("ts_type", "");
		init.put("open_91", "0");
		init.put("taguptime", c.tagsUpdated);
		init.put("ad_bin", "0");
		init.put("ad_url", "");
		init.put("gpad", 0);
		init.put("solts", "");
		init.put("sms", c.smsNumber);
		init.put("vipvr", "");
		init.put("client", new JSONObject().put("device_type", "2"));
		JSONObject version = new JSONObject();
		version.put("newversion", c.newestVersion);
		version.put("type", c.updateType);
		boolean older = isOlder(p.get("version"), c.newestVersion);
		version.put("url", older ? server.updateUrl() : "");
		version.put("changes", older ? c.changes : "");
		init.put("version", version);

		JSONObject r = envelope(RESP_OK, "");
		r.put("initapp", init);
		String auth = trim(p.get("auth"));
		boolean loginAsked = String.valueOf(UserInfo.USER_STATUS.LOGIN.ordinal()).equals(trim(p.get("login")));
		if (withLogin && (loginAsked || auth.length() > 0))
		{
			Backend.Account a = backend.byCookie(auth);
			JSONObject result = new JSONObject();
			if (a == null)
			{
				result.put("code", Backend.CODE_BAD_COOKIE).put("msg", "sign in again");
			}
			else
			{
				result.put("code", Backend.CODE_OK).put("data", userData(a));
			}
			r.put("result", result);
		}
		return wrap(r);
	}

	private JSONObject login(Map<String, String> p) throws JSONException
	{
		String[] code = new String[1];
		Backend.Account a = backend.login(p.get("email"), p.get("passwd"), code);
		JSONObject r = envelope(RESP_OK, "");
		JSONObject result = new JSONObject().put("code", code[0]);
		if (a == null)
		{
			result.put("msg", accountMessage(code[0]));
		}
		else
		{
			result.put("data", userData(a));
			// billing always answers unpaid: no membership
			r.put("vip_resp", new JSONObject().put("code", CODE_NOT_MEMBER).put("msg", "not a member"));
		}
		r.put("result", result);
		return wrap(r);
	}

	private JSONObject register(Map<String, String> p) throws JSONException
	{
		String code = backend.register(p.get("email"), p.get("passwd"));
		JSONObject result = new JSONObject().put("code", code).put("msg", accountMessage(code));
		if (Backend.CODE_OK.equals(code))
		{
			result.put("url", server.activationUrl(backend.byEmail(p.get("email")).uid));
		}
		JSONObject r = envelope(RESP_OK, "");
		r.put("result", result);
		return wrap(r);
	}

	private static JSONObject userData(Backend.Account a) throws JSONException
	{
		return new JSONObject().put("uid", a.uid).put("uname", a.name).put("cookie_qencry", a.cookie);
	}

	private static String accountMessage(String code)
	{
		if (Backend.CODE_OK.equals(code))
		{
			return "";
		}
		else if (Backend.CODE_EMAIL_TAKEN.equals(code))
		{
			return "this e-mail address is already registered";
		}
		else if (Backend.CODE_UNKNOWN_USER.equals(code))
		{
			return "no account with this e-mail address";
		}
		else if (Backend.CODE_WRONG_PASSWORD.equals(code))
		{
			return "wrong password";
		}
		return "e-mail address and password are needed";
	}

	// ----------------------------------------------------------------- tags and search

	private JSONObject searchTag(Map<String, String> p) throws JSONException
	{
		if (userKey(p) == null)
		{
			return error(RESP_UNKNOWN_USER, "unknown user");
		}
		JSONArray tags = new JSONArray();
		for (Map.Entry<Integer, String> t : backend.catalogue.tags.entrySet())
		{
			tags.put(new JSONObject().put("tagid", String.valueOf(t.getKey())).put("tagname", t.getValue()));
		}
		JSONObject r = envelope(RESP_OK, "");
		r.put("result", new JSONObject().put("tags", tags));
		return wrap(r);
	}

	private JSONObject hotWords(Map<String, String> p) throws JSONException
	{
		int size = IfaceService.toInt(p.get("page_size"), 10);
		if (size < 1)
		{
			return error(RESP_BAD_PARAMS, "page_size must be positive");
		}
		JSONArray words = new JSONArray();
		for (String word : backend.catalogue.hotWords)
		{
			if (words.length() >= size)
			{
				break;
			}
			Backend.Page hit = backend.search(word, 1, 1);
			words.put(new JSONObject().put("word", word).put("album_id", hit.videos.isEmpty() ? "" : String.valueOf(hit.videos.get(0).id)));
		}
		JSONObject r = envelope(RESP_OK, "");
		r.put("result", new JSONObject().put("keyword", words));
		return wrap(r);
	}

	private JSONObject suggest(Map<String, String> p) throws JSONException
	{
		String keyword = trim(p.get("keyword"));
		if (keyword.length() == 0)
		{
			return error(RESP_BAD_PARAMS, "empty keyword");
		}
		JSONArray words = new JSONArray();
		for (String s : backend.suggest(keyword, IfaceService.toInt(p.get("page_size"), 10)))
		{
			words.put(s);
		}
		JSONObject r = envelope(RESP_OK, "");
		r.put("result", new JSONObject().put("suggest", words));
		return wrap(r);
	}

	/**
	 * Keyword search by title or singer, paged. No match answers the hot videos as
	 * recommendations (respcode SearchResult.SEARCH_RESULT_COMMENDATORY).
	 */
	private JSONObject search(Map<String, String> p) throws JSONException
	{
		String keyword = trim(p.get("keyword"));
		if (keyword.length() == 0)
		{
			return error(RESP_BAD_PARAMS, "empty keyword");
		}
		int pageNo = IfaceService.toInt(p.get("page_number"), 1);
		int pageSize = IfaceService.toInt(p.get("page_size"), IfaceService.PAGE_SIZE);
		String category = trim(p.get("category_id"));
		boolean music = category.length() == 0 || "0".equals(category) || String.valueOf(MUSIC_CID).equals(category);
		Backend.Page page = music ? backend.search(keyword, pageNo, pageSize) : new Backend.Page(Collections.<Catalogue.Video> emptyList(), 0);
		JSONObject r;
		List<Catalogue.Video> albums;
		int total;
		if (page.total == 0)
		{
			albums = backend.hot();
			total = albums.size();
			r = envelope(SearchResult.SEARCH_RESULT_COMMENDATORY, "no match, recommended videos instead");
		}
		else if (page.videos.isEmpty())
		{
			return error(RESP_PAST_END, "page past the end");
		}
		else
		{
			albums = page.videos;
			total = page.total;
			r = envelope(RESP_OK, "");
		}
		r.getJSONObject("header").put("total", total);
		JSONArray list = new JSONArray();
		for (Catalogue.Video v : albums)
		{
			list.put(searchAlbum(v));
		}
		JSONObject weights = new JSONObject().put("weight", new JSONArray().put(
				new JSONObject().put("count", page.total).put("category_id", MUSIC_CID).put("category_name", "Music")));
		r.put("result", new JSONObject().put("weights", weights).put("albums", new JSONObject().put("album", list)));
		return wrap(r);
	}

	private JSONObject searchAlbum(Catalogue.Video v) throws JSONException
	{
		JSONObject a = new JSONObject();
		a.put("album_id", v.id);
		a.put("category_id", MUSIC_CID);
		a.put("episode_count", 1);
		a.put("tv_sets", 1);
		a.put("voters", backend.playCount(v.id));
		a.put("download", 0);
		// seconds, as the player divides the time played by it
		a.put("duration", String.valueOf(v.seconds));
		a.put("score", "0.0");
		a.put("title", v.title);
		a.put("img", server.imageUrl("poster", v.id));
		a.put("year", v.year);
		a.put("tag", backend.catalogue.tagNames(v));
		a.put("mainactors", v.singer);
		a.put("directors", "");
		a.put("tv_focus", v.singer);
		a.put("cn_year", v.year);
		a.put("qiyi_year", v.year);
		a.put("first_issue_time", v.year + "0101");
		a.put("column_name", "");
		a.put("v2_img", server.imageUrl("list", v.id));
		return a;
	}

	// ----------------------------------------------------------------- user actions

	/** isLike answers a bare "1" or "0"; an unknown user or album answers HTTP 400 */
	private void isLike(HttpExchange ex, Map<String, String> p) throws IOException
	{
		String key = userKey(p);
		Catalogue.Video v = backend.video(IfaceService.toInt(p.get("aid"), -1));
		if (key == null || v == null)
		{
			Http.sendText(ex, 400, key == null ? "unknown user" : "unknown album");
			return;
		}
		Http.sendText(ex, 200, backend.isLiked(key, v.id) ? "1" : "0");
	}

	private JSONObject userAction(Map<String, String> p) throws JSONException
	{
		String key = userKey(p);
		if (key == null)
		{
			return error(RESP_UNKNOWN_USER, "unknown user");
		}
		Catalogue.Video v = backend.video(IfaceService.toInt(p.get("aid"), -1));
		if (v == null)
		{
			return error(RESP_NOT_FOUND, "unknown album");
		}
		if (!backend.act(key, IfaceService.toInt(p.get("action"), -1), v.id))
		{
			return error(RESP_BAD_PARAMS, "unknown action");
		}
		return ok();
	}

	/** play records kept per user: getRc lists them (latest first), uploadRc adds, deleteRc drops */
	private JSONObject playRecords(String method, Map<String, String> p) throws JSONException
	{
		String key = userKey(p);
		if (key == null)
		{
			return error(RESP_UNKNOWN_USER, "unknown user");
		}
		if ("uploadRc".equals(method))
		{
			Catalogue.Video v = backend.video(IfaceService.toInt(p.get("aid"), -1));
			if (v == null)
			{
				return error(RESP_NOT_FOUND, "unknown album");
			}
			backend.addPlayRecord(key, v.id, IfaceService.toInt(p.get("time"), 0));
			return ok();
		}
		if ("deleteRc".equals(method))
		{
			backend.deletePlayRecords(key, trim(p.get("aids")));
			return ok();
		}
		JSONArray rc = new JSONArray();
		for (Map.Entry<Integer, Integer> e : backend.playRecords(key).entrySet())
		{
			Catalogue.Video v = backend.video(e.getKey());
			rc.put(new JSONObject().put("albumId", String.valueOf(v.id)).put("channelId", MUSIC_CID)
					.put("img", server.imageUrl("poster", v.id)).put("tvId", String.valueOf(IfaceService.tvId(v)))
					.put("time", e.getValue()));
		}
		JSONObject r = envelope(RESP_OK, "");
		r.put("result", new JSONObject().put("rc", rc));
		return wrap(r);
	}

	// ----------------------------------------------------------------- help, feedback, misc

	private JSONObject helpAbout() throws JSONException
	{
		JSONArray faqs = new JSONArray();
		for (Catalogue.Faq f : backend.catalogue.faqs)
		{
			faqs.put(new JSONObject().put("question", f.question).put("answer", f.answer));
		}
		JSONObject r = envelope(RESP_OK, "");
		r.put("result", new JSONObject().put("faqs", faqs));
		return wrap(r);
	}

	private JSONObject feedback(Map<String, String> p) throws JSONException
	{
		if (trim(p.get("content")).length() == 0)
		{
			return error(RESP_BAD_PARAMS, "empty feedback");
		}
		Map<String, String> entry = new LinkedHashMap<String, String>();
		for (String name : new String[] { "email", "tel", "content", "uid", "fb_type", "fb_class", "agent", "version" })
		{
			entry.put(name, trim(p.get(name)));
		}
		backend.addFeedback(entry);
		return ok();
	}

	/** a location key computed from the position, rounded to a tenth of a degree */
	private JSONObject gpsInfo(Map<String, String> p) throws JSONException
	{
		double lat;
		double lng;
		try
		{
			lat = Double.parseDouble(trim(p.get("lat")));
			lng = Double.parseDouble(trim(p.get("lng")));
		}
		catch (NumberFormatException e)
		{
			return error(RESP_BAD_PARAMS, "lat and lng are needed");
		}
		if (Math.abs(lat) > 90 || Math.abs(lng) > 180)
		{
			return error(RESP_BAD_PARAMS, "position out of range");
		}
		JSONObject r = envelope(RESP_OK, "");
		r.put("result", new JSONObject().put("location_key", String.format(Locale.US, "loc_%.1f_%.1f", lat, lng)));
		return wrap(r);
	}

	/** sharing to social networks: shared (1) to each network sent with a token, refused (-1) to the others */
	private JSONObject shareMsg(Map<String, String> p) throws JSONException
	{
		if (trim(p.get("text")).length() == 0)
		{
			return error(RESP_BAD_PARAMS, "empty text");
		}
		JSONObject result = new JSONObject();
		for (String site : new String[] { "sina", "qzone", "qweibo", "renren" })
		{
			result.put(site, trim(p.get(site + "_token")).length() > 0 ? 1 : -1);
		}
		JSONObject r = envelope(RESP_OK, "");
		r.put("result", result);
		return wrap(r);
	}

	// ----------------------------------------------------------------- helpers

	/** the key likes are kept under: the uid (or the signed-in ppid), else the device; null for an unknown uid */
	private String userKey(Map<String, String> p)
	{
		String uid = trim(p.get("uid"));
		if (uid.length() == 0)
		{
			uid = trim(p.get("ppid"));
		}
		return backend.userKey(uid, device(p));
	}

	private static String device(Map<String, String> p)
	{
		String udid = trim(p.get("openudid"));
		return udid.length() > 0 ? udid : trim(p.get("udid"));
	}

	/** the device id the server gives a device (16 hex digits, from its udid) */
	private static String deviceDid(String udid)
	{
		long h = 1125899906842597L;
		for (int i = 0; i < udid.length(); i++)
		{
			h = 31 * h + udid.charAt(i);
		}
		return String.format(Locale.US, "%016x", h);
	}

	/** whether dotted version a is older than b; false when a is not a version */
	static boolean isOlder(String a, String b)
	{
		String[] x = trim(a).split("\\.");
		String[] y = trim(b).split("\\.");
		try
		{
			for (int i = 0; i < Math.max(x.length, y.length); i++)
			{
				int xi = i < x.length ? Integer.parseInt(x[i]) : 0;
				int yi = i < y.length ? Integer.parseInt(y[i]) : 0;
				if (xi != yi)
				{
					return xi < yi;
				}
			}
		}
		catch (NumberFormatException e)
		{
			return false;
		}
		return false;
	}

	private static JSONObject envelope(int respcode, String reason) throws JSONException
	{
		return new JSONObject().put("header", new JSONObject().put("respcode", respcode).put("reason", reason));
	}

	private static JSONObject wrap(JSONObject response) throws JSONException
	{
		return new JSONObject().put("response", response);
	}

	private static JSONObject ok() throws JSONException
	{
		return wrap(envelope(RESP_OK, ""));
	}

	private static JSONObject error(int respcode, String reason) throws JSONException
	{
		return wrap(envelope(respcode, reason));
	}

	private static boolean empty(String s)
	{
		return trim(s).length() == 0;
	}

	private static String trim(String s)
	{
		return s == null ? "" : s.trim();
	}
}
