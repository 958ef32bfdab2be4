package org.velreren.android.video.adapter.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;

import hessian.ViewObject;
import hessian._A;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The music list's pages: each page's ids are appended, and a page must hold an album for each id.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicListAdapterTest {

	/** a page as the server sends it: prefecture 0 with the ids, and an album for each id */
	private static ViewObject page(int... ids) {
		List<String> idList = new ArrayList<String>();
		Map<Integer, Object> albums = new LinkedHashMap<Integer, Object>();
		for (int id : ids) {
			idList.add(String.valueOf(id));
			_A a = new _A();
			a._id = id;
			albums.put(id, a);
		}
		Map<String, Object> prefecture = new HashMap<String, Object>();
		prefecture.put("name", "Music~5");
		prefecture.put("idlist", idList);
		ViewObject vo = new ViewObject();
		vo.albumIdList = new ArrayList<Map<String, Object>>();
		vo.albumIdList.add(prefecture);
		vo.albumArray = albums;
		return vo;
	}

	@Test
	public void pagesAreAppendedAndEachNeedsAnAlbumPerId() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MusicListAdapter adapter = new MusicListAdapter(activity, page(11, 12, 13), 160);
		adapter.setData(page(14, 15));

		assertEquals(5, adapter.getCount());
		// item p sits at row p / 2 of column p % 2
		assertEquals(11, adapter.getItem(0, 0)._id);
		assertEquals(14, adapter.getItem(1, 1)._id);
		assertEquals(15, adapter.getItem(2, 0)._id);

		ViewObject broken = page(16, 17);
		broken.albumArray.remove(17);
		try {
			adapter.setData(broken);
			fail("a page with an id but no album");
		} catch (IllegalStateException expected) {
			// the page is refused
		}
	}
}
