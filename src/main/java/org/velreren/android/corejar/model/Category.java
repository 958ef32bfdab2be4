/*
 * Describes a content category whose mCategoryId is a base id, optionally followed by a comma
 * suffix of selected sub-ids, together with a sort order, a page number and a numeric index. Each
 * setCategoryId overload uses pattern p to find the first comma suffix and swap it for a new one,
 * or appends the new one when there is none. The one-argument constructor runs that with 0 to
 * strip any suffix before it parses _id. toStringArray hands id, sort and page to
 * HessianUriFactory in the order its array overload reads them.
 */
package org.velreren.android.corejar.model;

import hessian._C;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;

public class Category
{
    /**
     * Matches a comma followed by a run of letters, digits, spaces, '|', '~' or '-'; in 5,10~20 it
     * matches ,10~20.
     */
    protected Pattern p = Pattern.compile(",[0-9a-zA-Z| |\\~|\\-]+");
    public String mCategoryId;
    /**
     * mLeafCategories记录当前选择的叶子节点，有多个，用英文逗号分开
     */
    public String mLeafCategories = "";
    public String mCategoryName;
    public String mSort = "5";
    public String mPageNo = "1";
    public int _id;
    
    public static final int CATEGORY_INDEX_ID = 0;
    public static final int CATEGORY_INDEX_MOIVE = 1;
    public static final int CATEGORY_INDEX_TV = 2;
    public static final int CATEGORY_INDEX_DOCUMENTARY = 3;
    public static final int CATEGORY_INDEX_COMIC = 4;
    public static final int CATEGORY_INDEX_MUSIC = 5;
    public static final int CATEGORY_INDEX_VARIETY = 6;
    public static final int CATEGORY_INDEX_ENT = 7;
    public static final int CATEGORY_INDEX_GAME = 8;
    public static final int CATEGORY_INDEX_TRAVEL = 9;
    public static final int CATEGORY_INDEX_TRAILERS = 10;
    public static final int CATEGORY_INDEX_OPENCOURSES = 11;
    public static final int CATEGORY_INDEX_EDUCATION = 12;
    public static final int CATEGORY_INDEX_FASHION = 13;
    public static final int CATEGORY_INDEX_FASHION_VARIETY = 14;
    public static final int CATEGORY_INDEX_MICROFILM = 16;
    public static final int CATEGORY_INDEX_OLYMPUS = 18;
    public static final int CATEGORY_INDEX_SPORTS = 17;
    public static final int CATEGORY_INDEX_AD = 20;
    public static final int CATEGORY_INDEX_FUNNY = 22;
    public static final int CATEGORY_INDEX_LIFE = 21;
    public static final int CATEGORY_INDEX_ECONOMIC = 24;
    
    public static final int CATEGORY_INDEX_TEST = 99;
    public static final int CATEGORY_INDEX_NEW = 4998;
    public static final int CATEGORY_INDEX_OTHER = 97;
    public static final int CATEGORY_INDEX_QIYI = 102;
    public static final int CATEGORY_INDEX_SUPERHD = -2;
    
    /**
     * Stripping the suffix first lets _id parse the bare base id: 5,10 becomes 5 and _id becomes
     * 5, while a non-numeric id gives the -1 fallback. id must not be null, because
     * Pattern.matcher throws on null.
     */
    public Category(String id, String name) 
    {
        mCategoryId = id;
        mCategoryName = name;
        setCategoryId(0);
        _id = StringUtils.toInt(mCategoryId, -1);
    }
    
    public Category(String id, String name, int index) 
    {
        mCategoryId = id;
        mCategoryName = name;
        _id = index;
    }
    
    public Category(String id, String name, int index, String childLeavesAll) 
    {
        mCategoryId = id;
        mCategoryName = name;
        _id = index;
        mLeafCategories = childLeavesAll;
    }
    
    public Category setSort(String sort)
    {
        mSort = sort;
        return this;
    }

    
    public Category setPageNo(String pageNo)
    {
        mPageNo = pageNo;
        return this;
    }
    
    @Override
    public String toString()
    {
    	return new StringBuffer("id::").append(_id).append(", mCategoryId::").append(mCategoryId)
                .append(", name::").append(mCategoryName).toString();
    }
    
    public String[] toStringArray()
    {
        return new String[] { mCategoryId, mSort, mPageNo };
    }
    
    /**
     * Joins ids as ,a,b and swaps that for the first suffix, or appends it: 5,7 with {10,20}
     * becomes 5,10,20. String.replace swaps every copy of the matched text, and this overload
     * leaves mLeafCategories untouched.
     */
    public void setCategoryId(String[] ids)
    {
        if (StringUtils.isEmptyArray(ids))
        {
            return;
        }
        DebugLog.log("dragon", "setCategoryId start 1 this.mCategoryId : " + mCategoryId);
        
        String r = "";
        for(String id : ids)
        {
            r += "," + id;
            DebugLog.log("dragon", "setCategoryId id : " + id);
        }
        
        Matcher m = p.matcher(mCategoryId);
        if (m.find())
        {
            mCategoryId = mCategoryId.replace(m.group(), r);
        }
        else
        {
            mCategoryId += r;
        }
        
        DebugLog.log("dragon", "setCategoryId end 1 this.mCategoryId : " + mCategoryId);
    }
    
    /**
     * Skips null entries and those whose _id parses to 0, joins the rest with '~', then turns only
     * the first '~' into a comma: {10,20} gives ,10~20, so 5 becomes 5,10~20.
     */
    public void setCategoryId(_C[] cObjs)
    {
        if (StringUtils.isEmptyArray(cObjs))
        {
            return;
        }
        
        DebugLog.log("dragon", "setCategoryId start 2 this.mCategoryId : " + mCategoryId);
        DebugLog.log("dragon", "setCategoryId start 2 this.mLeafCategories : " + mLeafCategories);
        
        String r = "";
        for(_C cObj : cObjs)
        {
            if(cObj == null || (StringUtils.toInt(cObj._id, -1) == 0))
            {
                continue;
            }
            
            r += "~" + cObj._id;
            DebugLog.log("dragon", "setCategoryId cObj._id : " + cObj._id);
        }
        
        // If every entry was skipped, r stays empty, so a matched suffix is deleted outright.
        r = r.replaceFirst("[~]", ",");
        Matcher m = p.matcher(mCategoryId);
        if (m.find())
        {
            mCategoryId = mCategoryId.replace(m.group(), r);
        }
        else
        {
            mCategoryId += r;
        }
        
        // The leaf list is everything after the first comma with '~' turned into commas, so
        // 5,10~20 gives 10,20; when no comma remains, the previous mLeafCategories is kept.
        if(mCategoryId.indexOf(",") > -1)
        {
            mLeafCategories = mCategoryId.substring(mCategoryId.indexOf(",") + 1);
            mLeafCategories = mLeafCategories.replaceAll("[~]", ",");
        }
        
        DebugLog.log("dragon", "setCategoryId end 2 this.mCategoryId : " + mCategoryId);
        DebugLog.log("dragon", "setCategoryId end 2 this.mLeafCategories : " + mLeafCategories);
        
    }
    
    /**
     * 0 deletes the suffix, and any other id replaces or appends it as ,id: 5,3 with 7 becomes
     * 5,7.
     */
    public void setCategoryId(int id)
    {
        Matcher m = p.matcher(mCategoryId);
        if (m.find())
        {
        	mCategoryId = mCategoryId.replace(m.group(), id == 0 ? "" : ("," + id));
        }
        else
        {
        	mCategoryId += (id == 0 ? "" : ("," + id));
        }
    }
}
