/*
 * Stands in for the backend that can't be had: the Hessian service hessian.IfaceImpl, answering
 * the methods the app's live tasks call from the stub server's catalogue and state.
 */
package org.velreren.stubserver;

import hessian.AgentObject;
import hessian.IfaceImpl;
import hessian.Tv;
import hessian.ViewObject;
import hessian._A;
import hessian._C;
import hessian._R;
import hessian._S;
import hessian._T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The served object behind the Hessian endpoints. The parameters the app sends in the query of
 * the service URL (category_id, pn, ps, udid, ...) are not Hessian arguments; the endpoint hands
 * them over through {@link #query} for the duration of a call.
 * <p>
 * Argument names follow the order DelegateController passes them in, not the interface's
 * parameter names.
 */
final class IfaceService implements IfaceImpl
{
	/** ViewObject.code: answered */
	static final int CODE_OK = 0;
	/** ViewObject.code: nothing there (page past the end, unknown tag or category, empty list) */
	static final int CODE_NO_DATA = 1;
	/** ViewObject.code: the user id is not known */
	static final int CODE_UNKNOWN_USER = -1;

	/** the channel of the music videos */
	static final int MUSIC_CID = 5;
	/** rate types of the MP4 files served: standard and high */
	static final int[] MP4_RATES = { 1, 2 };
	/** default page size of the lists */
	static final int PAGE_SIZE = 30;

	/** query parameters of the call being answered on this thread */
	final ThreadLocal<Map<String, String>> query = new ThreadLocal<Map<String, String>>();

	private final StubServer server;
	private final Backend backend;

	IfaceService(StubServer server, Backend backend)
	{
		this.server = server;
		this.backend = backend;
	}

	private String param(String name)
	{
		Map<String, String> q = query.get();
		String value = (q == null) ? null : q.get(name);
		return value == null ? "" : value;
	}

	private String deviceId()
	{
		String udid = param("openudid");
		return udid.length() > 0 ? udid : param("udid");
	}

	// ----------------------------------------------------------------- served methods

	/**
	 * Category 0 (the index): prefecture 0 is the focus slide show, albumArray holds one _S per
	 * id. Category 5 (music): one page (pn, ps) of the music videos as _A. Other categories answer
	 * CODE_NO_DATA.
	 */
	@Override
	public ViewObject getViewObject(String type)
	{
		String categoryId = param("category_id");
		String userKey = backend.userKey("", deviceId());
		if ("0".equals(categoryId))
		{
			List<Catalogue.Video> focus = backend.focus();
			ViewObject vo = viewObject(CODE_OK);
			Map<Integer, Object> albums = new LinkedHashMap<Integer, Object>();
			for (Catalogue.Video v : focus)
			{
				albums.put(v.id, focusItem(v, userKey));
			}
			vo.albumIdList = idList("Focus~0", focus, focus.size());
			vo.albumArray = albums;
			return vo;
		}
		if (String.valueOf(MUSIC_CID).equals(categoryId))
		{
			return pageObject(backend.list("", userKey, pageNo(param("pn")), toInt(param("ps"), PAGE_SIZE)), "Music~" + MUSIC_CID, userKey);
		}
		return viewObject(CODE_NO_DATA);
	}

	/**
	 * One page of the music list of a tag. Arguments as DelegateController sends them: area,
	 * ppuid (user id or ""), uid (device id), event_id (list session, "" for a new one), tagid (""
	 * for every tag), pageid (from 1), rltnum (page size), domain, cid.
	 */
	@Override
	public ViewObject getMvClientHomeList(String area, String ppuid, String uid, String eventId, String tagId,
			String pageId, String rltnum, String domain, String cid)
	{
		String userKey = backend.userKey(ppuid, uid);
		int pageNo = pageNo(pageId);
		ViewObject vo;
		if (userKey == null)
		{
			vo = viewObject(CODE_UNKNOWN_USER);
		}
		else
		{
			Backend.Page page = backend.list(tagId, userKey, pageNo, toInt(rltnum, PAGE_SIZE));
			String name = Backend.isEmpty(tagId) ? "Recommended~0" : (page == null ? "" : backend.catalogue.tags.get(Integer.valueOf(tagId.trim()))) + "~" + tagId.trim();
			vo = pageObject(page, name, userKey);
		}
		// A new list (first page or no session yet) starts a new session; later pages keep it.
		vo.event_id = (pageNo <= 1 || Backend.isEmpty(eventId)) ? backend.newSession() : eventId;
		vo.bkt = bucket(userKey == null ? uid : userKey);
		return vo;
	}

	/**
	 * One page of the user's liked videos, latest first. Arguments as DelegateController sends
	 * them: area, ppuid, uid (device id), event_id, pageid, rltnum, domain, list, cid.
	 */
	@Override
	public ViewObject getUserFavorite(String area, String ppuid, String uid, String eventId, String pageId,
			String rltnum, String domain, String list, String cid)
	{
		String userKey = backend.userKey(ppuid, uid);
		if (userKey == null)
		{
			return viewObject(CODE_UNKNOWN_USER);
		}
		ViewObject vo = pageObject(backend.favourites(userKey, pageNo(pageId), toInt(rltnum, PAGE_SIZE)), "Favourites~0", userKey);
		vo.event_id = eventId;
		return vo;
	}

	/**
	 * One album with its episodes: tv holds Integer 0 (the current _T, with its MP4 rates),
	 * Integer 1 (the _T of the next video) and "other" ("tvid~title" of the album's episodes).
	 * Arguments as DelegateController sends them: albumId, field, order, tvIds, rate type,
	 * is_block, block. null for an unknown album.
	 */
	@Override
	public _A getAlbum(String albumId, String field, String order, String tvIds, String rateType, String isBlock,
			String block)
	{
		Catalogue.Video v = backend.video(toInt(albumId, -1));
		if (v == null)
		{
			return null;
		}
		String userKey = backend.userKey("", deviceId());
		_A a = album(v, userKey);
		Map<String, Object> tv = new HashMap<String, Object>();
		putEpisode(tv, 0, episode(v));
		putEpisode(tv, 1, episode(backend.nextVideo(v)));
		List<String> other = new ArrayList<String>();
		other.add(tvId(v) + "~" + v.title);
		tv.put("other", other);
		a.tv = tv;
		return a;
	}

	/** The tag tree (one _C per tag under the music channel) and the hot words of the channel. */
	@Override
	public ViewObject getCategoryTagsAndKeyWords()
	{
		ViewObject vo = viewObject(CODE_OK);
		_C root = new _C();
		root._id = String.valueOf(MUSIC_CID);
		root._n = "Music";
		root._c = new ArrayList<_C>();
		for (Map.Entry<Integer, String> tag : backend.catalogue.tags.entrySet())
		{
			_C c = new _C();
			c._id = String.valueOf(tag.getKey());
			c._n = tag.getValue();
			c._p = root;
			root._c.add(c);
		}
		vo.category = new ArrayList<_C>();
		vo.category.add(root);
		vo.preset_keys = new HashMap<Integer, List<String>>();
		vo.preset_keys.put(MUSIC_CID, new ArrayList<String>(backend.catalogue.hotWords));
		vo.up_tm = backend.catalogue.tagsUpdated;
		return vo;
	}

	/** The directional-flow (free mobile data) order: none is ever ordered here. */
	@Override
	public AgentObject getOrder()
	{
		AgentObject o = new AgentObject();
		o.channel_id = 0;
		o.is_order = 0;
		o.isuse = "0";
		o.usercode = param("usercode");
		return o;
	}

	/** The free-flow address of an MP4: refused (A00002), as no flow is ever ordered. */
	@Override
	public Tv getUrl(String pretendMp4Url)
	{
		Tv tv = new Tv();
		tv.code = Tv.CODE_STATE2;
		return tv;
	}

	// ----------------------------------------------------------------- not called by the app

	@Override
	public Map<Integer, Object> getAlbums(String ids, String idsPlay)
	{
		throw notServed("getAlbums");
	}

	@Override
	public _A getAlbumBySearch(String keyword, String pageNo, String pageSize)
	{
		throw notServed("getAlbumBySearch");
	}

	@Override
	public Object getSViewObject(String type)
	{
		throw notServed("getSViewObject");
	}

	@Override
	public ViewObject getAlbum(String type, String albumId, String categoryId, String pageNo, int i)
	{
		throw notServed("getAlbum(5)");
	}

	@Override
	public ViewObject getRecommendAlbums(String albumId, String ids, String size, String categoryId)
	{
		throw notServed("getRecommendAlbums");
	}

	@Override
	public Map<Integer, _T> getTv(String info, String useAgent)
	{
		throw notServed("getTv");
	}

	@Override
	public ViewObject getS_ViewObject(String type)
	{
		throw notServed("getS_ViewObject");
	}

	private static UnsupportedOperationException notServed(String method)
	{
		return new UnsupportedOperationException(method + " is not served by the stub server");
	}

	// ----------------------------------------------------------------- wire objects

	private ViewObject viewObject(int code)
	{
		ViewObject vo = new ViewObject();
		vo.code = code;
		vo.data = 0;
		vo.up_tm = String.valueOf(System.currentTimeMillis() / 1000);
		return vo;
	}

	/**
	 * A page as a ViewObject: prefecture 0 named name, holding the ids of the page and the total,
	 * and albumArray with one _A per id. An empty page (past the end) or a missing one (unknown
	 * tag) answers CODE_NO_DATA with neither.
	 */
	private ViewObject pageObject(Backend.Page page, String name, String userKey)
	{
		if (page == null || page.videos.isEmpty())
		{
			return viewObject(CODE_NO_DATA);
		}
		ViewObject vo = viewObject(CODE_OK);
		Map<Integer, Object> albums = new LinkedHashMap<Integer, Object>();
		for (Catalogue.Video v : page.videos)
		{
			albums.put(v.id, album(v, userKey));
		}
		vo.albumIdList = idList(name, page.videos, page.total);
		vo.albumArray = albums;
		return vo;
	}

	private static List<Map<String, Object>> idList(String name, List<Catalogue.Video> videos, int total)
	{
		List<String> ids = new ArrayList<String>();
		for (Catalogue.Video v : videos)
		{
			ids.add(String.valueOf(v.id));
		}
		Map<String, Object> prefecture = new HashMap<String, Object>();
		prefecture.put("name", name);
		prefecture.put("idlist", ids);
		prefecture.put("totalidnum", String.valueOf(total));
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(prefecture);
		return list;
	}

	/** the album of a video as the lists carry it; is_k tells whether the user likes it */
	_A album(Catalogue.Video v, String userKey)
	{
		_A a = new _A();
		a._id = v.id;
		a._cid = MUSIC_CID;
		a._t = v.title;
		a.songname = v.title;
		a._ma = v.singer;
		a.tag = backend.catalogue.tagNames(v);
		a.year = v.year;
		a.desc = v.title + " - " + v.singer + " (" + v.year + ")";
		a.k_word = v.title + "," + v.singer;
		a._dn = String.valueOf(v.seconds);
		a._tvs = 1;
		a._pc = 0;
		a._ip = backend.playCount(v.id);
		a.is_n2 = v.isNew ? 1 : 0;
		a.is_h = v.isHot ? 1 : 0;
		a.is_k = (userKey != null && backend.isLiked(userKey, v.id)) ? 1 : 0;
		a._img = server.imageUrl("poster", v.id);
		a.v2_img = server.imageUrl("list", v.id);
		a.h1_img = server.imageUrl("wide", v.id);
		return a;
	}

	private _S focusItem(Catalogue.Video v, String userKey)
	{
		_S s = new _S();
		s._a = album(v, userKey);
		s.f_t = v.title;
		s.f_d = v.singer;
		s.f_p = server.imageUrl("focus", v.id);
		return s;
	}

	/** the one episode of a video, with its MP4 rates */
	private _T episode(Catalogue.Video v)
	{
		_T t = new _T();
		t._id = tvId(v);
		t.vid = String.valueOf(t._id);
		t._n = v.title;
		t.desc = v.singer;
		t.len = v.seconds;
		t._res = MP4_RATES[0];
		t.url = server.pseudoMp4Url(t._id, MP4_RATES[0]);
		t.res = new ArrayList<_R>();
		for (int rate : MP4_RATES)
		{
			_R r = new _R();
			r.r_t = rate;
			r.url = server.pseudoMp4Url(t._id, rate);
			r.vid = t._id + "r" + rate;
			r.ad_str = "";
			r._v = "1";
			t.res.add(r);
		}
		t.ts_res = new ArrayList<_R>();
		return t;
	}

	@SuppressWarnings("unchecked")
	private static void putEpisode(Map<String, Object> tv, int key, _T t)
	{
		// tv is declared Map<String,Object>, but the app looks the episodes up by Integer keys
		((Map<Object, Object>) (Map<?, ?>) tv).put(Integer.valueOf(key), t);
	}

	/** the episode id of a video */
	static int tvId(Catalogue.Video v)
	{
		return 100000 + v.id;
	}

	/** the album id of an episode id */
	static int albumIdOfTv(int tvId)
	{
		return tvId - 100000;
	}

	private static String bucket(String key)
	{
		return "b" + ((key == null ? 0 : key.hashCode()) & 3);
	}

	private static int pageNo(String pageId)
	{
		return toInt(pageId, 1);
	}

	static int toInt(String s, int def)
	{
		if (s == null || s.trim().length() == 0)
		{
			return def;
		}
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}
}
