/*
 * Stands in for the backend that can't be had: the state behind the stub server's answers
 * (accounts, likes, removed videos, play counts, posted feedback and statistics) and the queries
 * both its Hessian and its JSON interfaces answer from.
 */
package org.velreren.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Computes the answers from the catalogue and from what earlier requests changed. Every method is
 * synchronized: the server answers on several threads.
 */
final class Backend
{
	/** result codes of the account interfaces */
	static final String CODE_OK = "A00000";
	static final String CODE_BAD_PARAMS = "A00001";
	static final String CODE_EMAIL_TAKEN = "P00105";
	static final String CODE_UNKNOWN_USER = "P00107";
	static final String CODE_WRONG_PASSWORD = "P00117";
	static final String CODE_BAD_COOKIE = "P00110";

	/** user actions of the action interface */
	static final int ACTION_LIKE = 1;
	static final int ACTION_UNLIKE = 2;
	static final int ACTION_TRASH = 3;
	static final int ACTION_PLAYED = 5;

	static final class Account
	{
		String uid;
		String email;
		String password;
		String name;
		String cookie;
	}

	/** One page of a list: the videos on it and the size of the whole list. */
	static final class Page
	{
		final List<Catalogue.Video> videos;
		final int total;

		Page(List<Catalogue.Video> videos, int total)
		{
			this.videos = videos;
			this.total = total;
		}
	}

	final Catalogue catalogue;

	private final Map<String, Account> accountsByEmail = new HashMap<String, Account>();
	private final Map<String, Account> accountsByUid = new HashMap<String, Account>();
	private final Map<String, Account> accountsByCookie = new HashMap<String, Account>();
	private int nextUid = 20001;
	private int nextCookie = 1;
	private int nextSession = 1;

	/** user key to liked album ids, oldest like first */
	private final Map<String, LinkedHashSet<Integer>> likes = new HashMap<String, LinkedHashSet<Integer>>();
	/** user key to removed album ids */
	private final Map<String, Set<Integer>> trashed = new HashMap<String, Set<Integer>>();
	/** album id to number of plays reported by the player's play-count (VV) records */
	private final Map<Integer, Integer> plays = new HashMap<Integer, Integer>();

	/** user key to play records: album id to seconds played, latest last */
	private final Map<String, LinkedHashMap<Integer, Integer>> playRecords = new HashMap<String, LinkedHashMap<Integer, Integer>>();

	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final Map<String, List<String>> posts = new LinkedHashMap<String, List<String>>();

	Backend(Catalogue catalogue)
	{
		this.catalogue = catalogue;
	}

	// ----------------------------------------------------------------- accounts

	/** Registers an account; returns a result code (CODE_OK, CODE_EMAIL_TAKEN, CODE_BAD_PARAMS). */
	synchronized String register(String email, String password)
	{
		if (isEmpty(email) || email.indexOf('@') < 1 || isEmpty(password))
		{
			return CODE_BAD_PARAMS;
		}
		String key = email.trim().toLowerCase(Locale.US);
		if (accountsByEmail.containsKey(key))
		{
			return CODE_EMAIL_TAKEN;
		}
		Account a = new Account();
		a.uid = String.valueOf(nextUid++);
		a.email = email.trim();
		a.password = password;
		a.name = a.email.substring(0, a.email.indexOf('@'));
		accountsByEmail.put(key, a);
		accountsByUid.put(a.uid, a);
		return CODE_OK;
	}

	/**
	 * Checks e-mail and password. Returns the account, with a new sign-in cookie, or null and puts
	 * the failure code into code[0].
	 */
	synchronized Account login(String email, String password, String[] code)
	{
		if (isEmpty(email) || isEmpty(password))
		{
			code[0] = CODE_BAD_PARAMS;
			return null;
		}
		Account a = accountsByEmail.get(email.trim().toLowerCase(Locale.US));
		if (a == null)
		{
			code[0] = CODE_UNKNOWN_USER;
			return null;
		}
		if (!a.password.equals(password))
		{
			code[0] = CODE_WRONG_PASSWORD;
			return null;
		}
		if (a.cookie != null)
		{
			accountsByCookie.remove(a.cookie);
		}
		a.cookie = "ck" + a.uid + "x" + Integer.toHexString(31 * (nextCookie++) + a.email.hashCode());
		accountsByCookie.put(a.cookie, a);
		code[0] = CODE_OK;
		return a;
	}

	/** the account signed in with this cookie, or null */
	synchronized Account byCookie(String cookie)
	{
		return isEmpty(cookie) ? null : accountsByCookie.get(cookie.trim());
	}

	/** the account of an e-mail address, or null */
	synchronized Account byEmail(String email)
	{
		return isEmpty(email) ? null : accountsByEmail.get(email.trim().toLowerCase(Locale.US));
	}

	/** the account of a user id, or null */
	synchronized Account byUid(String uid)
	{
		return isEmpty(uid) ? null : accountsByUid.get(uid.trim());
	}

	/**
	 * The key that likes and removals are kept under: the user id of a signed-in user, otherwise
	 * the device id. null when the user id is given but unknown.
	 */
	synchronized String userKey(String uid, String deviceId)
	{
		if (!isEmpty(uid))
		{
			return byUid(uid) == null ? null : "u:" + uid.trim();
		}
		return "d:" + (deviceId == null ? "" : deviceId.trim());
	}

	// ----------------------------------------------------------------- catalogue queries

	Catalogue.Video video(int albumId)
	{
		return catalogue.videos.get(albumId);
	}

	/** the video after this one in the catalogue, wrapping round */
	Catalogue.Video nextVideo(Catalogue.Video v)
	{
		List<Catalogue.Video> all = new ArrayList<Catalogue.Video>(catalogue.videos.values());
		return all.get((v.order + 1) % all.size());
	}

	/** the videos of the focus slide show */
	List<Catalogue.Video> focus()
	{
		List<Catalogue.Video> list = new ArrayList<Catalogue.Video>();
		for (Catalogue.Video v : catalogue.videos.values())
		{
			if (v.isFocus)
			{
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * The music list of a tag ("" or null: every video), without what the user removed, cut to
	 * one page. null when the tag is unknown.
	 */
	synchronized Page list(String tagId, String userKey, int pageNo, int pageSize)
	{
		Integer tag = null;
		if (!isEmpty(tagId))
		{
			try
			{
				tag = Integer.valueOf(tagId.trim());
			}
			catch (NumberFormatException e)
			{
				return null;
			}
			if (!catalogue.tags.containsKey(tag))
			{
				return null;
			}
		}
		Set<Integer> removed = trashed.get(userKey);
		List<Catalogue.Video> all = new ArrayList<Catalogue.Video>();
		for (Catalogue.Video v : catalogue.videos.values())
		{
			if ((tag == null || v.tagIds.contains(tag)) && (removed == null || !removed.contains(v.id)))
			{
				all.add(v);
			}
		}
		return page(all, pageNo, pageSize);
	}

	/** the user's liked videos, latest like first, cut to one page */
	synchronized Page favourites(String userKey, int pageNo, int pageSize)
	{
		List<Catalogue.Video> all = new ArrayList<Catalogue.Video>();
		Set<Integer> liked = likes.get(userKey);
		if (liked != null)
		{
			for (Integer id : liked)
			{
				all.add(catalogue.videos.get(id));
			}
		}
		Collections.reverse(all);
		return page(all, pageNo, pageSize);
	}

	/** videos whose title or singer contains the keyword (any case), cut to one page */
	Page search(String keyword, int pageNo, int pageSize)
	{
		String k = keyword.trim().toLowerCase(Locale.US);
		List<Catalogue.Video> all = new ArrayList<Catalogue.Video>();
		for (Catalogue.Video v : catalogue.videos.values())
		{
			if (v.title.toLowerCase(Locale.US).contains(k) || v.singer.toLowerCase(Locale.US).contains(k))
			{
				all.add(v);
			}
		}
		return page(all, pageNo, pageSize);
	}

	/** the hot videos, shown when a search finds nothing */
	List<Catalogue.Video> hot()
	{
		List<Catalogue.Video> list = new ArrayList<Catalogue.Video>();
		for (Catalogue.Video v : catalogue.videos.values())
		{
			if (v.isHot)
			{
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * Titles and singers that start with the prefix, or have a word that does (any case), each
	 * once, at most count of them.
	 */
	List<String> suggest(String prefix, int count)
	{
		String p = prefix.trim().toLowerCase(Locale.US);
		LinkedHashSet<String> found = new LinkedHashSet<String>();
		for (Catalogue.Video v : catalogue.videos.values())
		{
			for (String text : new String[] { v.title, v.singer })
			{
				if (found.size() < count && startsWithWord(text.toLowerCase(Locale.US), p))
				{
					found.add(text);
				}
			}
		}
		return new ArrayList<String>(found);
	}

	private static boolean startsWithWord(String text, String prefix)
	{
		if (text.startsWith(prefix))
		{
			return true;
		}
		for (String word : text.split(" "))
		{
			if (word.startsWith(prefix))
			{
				return true;
			}
		}
		return false;
	}

	private static Page page(List<Catalogue.Video> all, int pageNo, int pageSize)
	{
		int from = (pageNo - 1) * pageSize;
		if (pageNo < 1 || pageSize < 1 || from >= all.size())
		{
			return new Page(Collections.<Catalogue.Video> emptyList(), all.size());
		}
		return new Page(new ArrayList<Catalogue.Video>(all.subList(from, Math.min(from + pageSize, all.size()))), all.size());
	}

	// ----------------------------------------------------------------- user actions

	synchronized boolean isLiked(String userKey, int albumId)
	{
		Set<Integer> liked = likes.get(userKey);
		return liked != null && liked.contains(albumId);
	}

	synchronized int playCount(int albumId)
	{
		Integer n = plays.get(albumId);
		return n == null ? 0 : n;
	}

	/** counts one play of an album */
	synchronized void addPlay(int albumId)
	{
		plays.put(albumId, playCount(albumId) + 1);
	}

	/** Applies a user action; false when the action is unknown. */
	synchronized boolean act(String userKey, int action, int albumId)
	{
		LinkedHashSet<Integer> liked = likes.get(userKey);
		if (liked == null)
		{
			liked = new LinkedHashSet<Integer>();
			likes.put(userKey, liked);
		}
		switch (action)
		{
		case ACTION_LIKE:
			// a like again moves the video to the top of the favourites
			liked.remove(albumId);
			liked.add(albumId);
			Set<Integer> removed = trashed.get(userKey);
			if (removed != null)
			{
				removed.remove(albumId);
			}
			return true;
		case ACTION_UNLIKE:
			liked.remove(albumId);
			return true;
		case ACTION_TRASH:
			liked.remove(albumId);
			Set<Integer> set = trashed.get(userKey);
			if (set == null)
			{
				set = new HashSet<Integer>();
				trashed.put(userKey, set);
			}
			set.add(albumId);
			return true;
		case ACTION_PLAYED:
			// finished or skipped: the play itself is counted from the player's VV record
			return true;
		default:
			return false;
		}
	}

	// ----------------------------------------------------------------- play records

	synchronized void addPlayRecord(String userKey, int albumId, int seconds)
	{
		LinkedHashMap<Integer, Integer> records = playRecords.get(userKey);
		if (records == null)
		{
			records = new LinkedHashMap<Integer, Integer>();
			playRecords.put(userKey, records);
		}
		records.remove(albumId);
		records.put(albumId, seconds);
	}

	/** drops the records of the album ids given (joined with ","), or all of them for "" */
	synchronized void deletePlayRecords(String userKey, String albumIds)
	{
		LinkedHashMap<Integer, Integer> records = playRecords.get(userKey);
		if (records == null)
		{
			return;
		}
		if (isEmpty(albumIds))
		{
			records.clear();
			return;
		}
		for (String id : albumIds.split(","))
		{
			try
			{
				records.remove(Integer.valueOf(id.trim()));
			}
			catch (NumberFormatException e)
			{
				// not an album id: nothing to drop
			}
		}
	}

	/** album id to seconds played, latest first */
	synchronized Map<Integer, Integer> playRecords(String userKey)
	{
		LinkedHashMap<Integer, Integer> latestFirst = new LinkedHashMap<Integer, Integer>();
		LinkedHashMap<Integer, Integer> records = playRecords.get(userKey);
		if (records != null)
		{
			List<Integer> ids = new ArrayList<Integer>(records.keySet());
			Collections.reverse(ids);
			for (Integer id : ids)
			{
				latestFirst.put(id, records.get(id));
			}
		}
		return latestFirst;
	}

	// ----------------------------------------------------------------- posts kept

	synchronized void addFeedback(Map<String, String> entry)
	{
		feedback.add(entry);
	}

	synchronized List<Map<String, String>> feedback()
	{
		return new ArrayList<Map<String, String>>(feedback);
	}

	/** keeps one post of a kind (statistics, ad statistics, ping-back, ...); returns the new count */
	synchronized int keepPost(String kind, String text)
	{
		List<String> list = posts.get(kind);
		if (list == null)
		{
			list = new ArrayList<String>();
			posts.put(kind, list);
		}
		list.add(text);
		return list.size();
	}

	synchronized List<String> posts(String kind)
	{
		List<String> list = posts.get(kind);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** a new list session id (the event_id of the music list) */
	synchronized String newSession()
	{
		return "ev" + (nextSession++);
	}

	static boolean isEmpty(String s)
	{
		return s == null || s.trim().length() == 0;
	}
}
