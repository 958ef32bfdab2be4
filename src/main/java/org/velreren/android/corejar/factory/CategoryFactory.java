/*
 * Builds one fixed set of Category constants in the static initializer and registers each in a
 * Hashtable keyed by its string id. getCategoryById can then map an id string back to the shared
 * instance. clone and cloneAll build new Category objects from an existing one. Both carry over
 * the id, name, _id, page number and sort. Only cloneAll also passes the leaf categories to the
 * constructor.
 */
package org.velreren.android.corejar.factory;

import java.util.Hashtable;

import org.velreren.android.corejar.model.Category;

public class CategoryFactory{
	protected final String TAG = this.getClass().getSimpleName();

	/**
	 * Keys are the decimal strings made by String.valueOf, for example "12" for EDUCATION and "-2"
	 * for SUPERHD.
	 */
	private final static Hashtable<String, Category> CategoryMap ;
	public final static Category EDUCATION;
	public final static Category INDEX;
	public final static Category MOIVE;
	public final static Category TV;
	public final static Category DOCUMENTARY;
	public final static Category COMIC;
	public final static Category MUSIC;
	public final static Category VARIETY;
	public final static Category ENT;
	public final static Category TEST;
	public final static Category GAME;
	public final static Category OTHER;
	public final static Category TRAVEL;
	public final static Category OPENCOURSES;	
	public final static Category TRAILERS;	
	public final static Category SUPERHD;
	public final static Category QIYI;
	public final static Category FASHION;
	public final static Category LIFE;
	public final static Category FUNNY;
	public final static Category SPORTS;
	public final static Category AD;
	public final static Category NEW;
	public final static Category MICROFILM;
	public final static Category OLYMPUS;
	
	public final static Category ECONOMIC;
	
	static{
		// The map must exist before the first put. Java requires every static final field below to
		// be assigned exactly once in this block. All ids used here are distinct, so each constant
		// keeps its own entry. Reusing an id would make put replace the earlier constant in the
		// map.
		CategoryMap = new Hashtable<String, Category>();
		EDUCATION = new Category(String.valueOf(12), "教育");
		CategoryMap.put(EDUCATION.mCategoryId, EDUCATION);
		INDEX = new Category(String.valueOf(0), "首页");
		CategoryMap.put(INDEX.mCategoryId, INDEX);
		MOIVE = new Category(String.valueOf(1), "电影");
		CategoryMap.put(MOIVE.mCategoryId, MOIVE);
		TV =  new Category(String.valueOf(2), "电视剧");
		CategoryMap.put(TV.mCategoryId, TV);
		DOCUMENTARY  = new Category(String.valueOf(3), "纪录片");
		CategoryMap.put(DOCUMENTARY.mCategoryId, DOCUMENTARY);
		COMIC = new Category(String.valueOf(4), "动漫");
		CategoryMap.put(COMIC.mCategoryId, COMIC);
		MUSIC  = new Category(String.valueOf(5), "音乐");
		CategoryMap.put(MUSIC.mCategoryId, MUSIC);
		VARIETY = new Category(String.valueOf(6), "综艺");
		CategoryMap.put(VARIETY.mCategoryId, VARIETY);
		ENT = new Category(String.valueOf(7), "娱乐");
		CategoryMap.put(ENT.mCategoryId, ENT);
		TEST = new Category(String.valueOf(99), "测试");
		CategoryMap.put(TEST.mCategoryId, TEST);
		GAME  = new Category(String.valueOf(8), "游戏");
		CategoryMap.put(GAME.mCategoryId, GAME);
		OTHER  = new Category(String.valueOf(97), "其它");
		CategoryMap.put(OTHER.mCategoryId, OTHER);
		TRAVEL = new Category(String.valueOf(9), "旅游");
		CategoryMap.put(TRAVEL.mCategoryId, TRAVEL);
		OPENCOURSES = new Category(String.valueOf(11), "公开课");
		CategoryMap.put(OPENCOURSES.mCategoryId, OPENCOURSES);
		TRAILERS = new Category(String.valueOf(10), "片花");
		CategoryMap.put(TRAILERS.mCategoryId, TRAILERS);
		SUPERHD = new Category(String.valueOf(-2), "超清");
		CategoryMap.put(SUPERHD.mCategoryId, SUPERHD);
		QIYI = new Category(String.valueOf(102), "示例出品");
		CategoryMap.put(QIYI.mCategoryId, QIYI);
		FASHION = new Category(String.valueOf(13), "时尚");
		CategoryMap.put(FASHION.mCategoryId, FASHION);
		LIFE = new Category(String.valueOf(21), "生活");
		CategoryMap.put(LIFE.mCategoryId, LIFE);
		FUNNY = new Category(String.valueOf(22), "搞笑");
		CategoryMap.put(FUNNY.mCategoryId, FUNNY);
		SPORTS = new Category(String.valueOf(17), "体育");
		CategoryMap.put(SPORTS.mCategoryId, SPORTS);
		AD = new Category(String.valueOf(20), "广告");
		CategoryMap.put(AD.mCategoryId, AD);

		NEW = new Category(String.valueOf(4998), "最新");
		CategoryMap.put(NEW.mCategoryId, NEW);
		MICROFILM = new Category(String.valueOf(16), "微电影");
		CategoryMap.put(MICROFILM.mCategoryId, MICROFILM);
		OLYMPUS = new Category(String.valueOf(18), "奥运");
		CategoryMap.put(OLYMPUS.mCategoryId, OLYMPUS);
		
		ECONOMIC = new Category(String.valueOf(24), "财经");
		CategoryMap.put(ECONOMIC.mCategoryId, ECONOMIC);
	}
	/**
	 * Copies id, name, _id, page number and sort into a new Category but leaves out the leaf
	 * categories. The chain works because setPageNo and setSort return the Category.
	 */
	static public final Category clone(Category category) {
		return new Category(category.mCategoryId, category.mCategoryName, category._id)
						.setPageNo(category.mPageNo).setSort(category.mSort);
	}
	/**
	 * Does the same as clone, but also hands mLeafCategories to the constructor.
	 */
	static public final Category cloneAll(Category category) {
		return new Category(category.mCategoryId, category.mCategoryName, category._id, category.mLeafCategories)
						.setPageNo(category.mPageNo).setSort(category.mSort);
	}
	
	/**
	 * Matching is exact on the string, so "012" or " 12" will not find EDUCATION. An unknown id
	 * returns null. A null key makes Hashtable.get throw NullPointerException.
	 */
	static public Category getCategoryById(String strKey) {
		Category category = CategoryMap.get(strKey);
		return category;
	}
	
	
}
