/*
 * Declares remote operations whose results are the package's data holders. AgentObject carries an
 * order, Tv carries a URL with a status code, and ViewObject, _A or Integer-keyed maps carry
 * album, list, favorite and category data. Page numbers, sizes and ids are all passed as strings.
 */
package hessian;

import java.util.Map;

public interface IfaceImpl {
    AgentObject getOrder();

    /**
     * Returns a map keyed by Integer whose values are untyped, so callers must cast each entry.
     */
    Map<Integer, Object> getAlbums(String ids, String ids_play);

    _A getAlbum(String type,
                String cat_id,
                String region,
                String isPurchase,
                String page_no,
                String page_size,
                String sort);

    _A getAlbumBySearch(String keywrod, String page_no, String page_size);

    ViewObject getViewObject(String type);

    ViewObject getMvClientHomeList(String cid,
                                   String channelId,
                                   String direction,
                                   String size,
                                   String version,
                                   String type,
                                   String tag,
                                   String area,
                                   String categoryId
                                   );

    Tv getUrl(String userType);

    /**
     * Returns Object, unlike getS_ViewObject, which takes the same single string but returns
     * ViewObject.
     */
    Object getSViewObject(String type);

    /**
     * Overload of getAlbum with a different parameter list. It returns ViewObject rather than _A,
     * and its page argument is an int, not a string.
     */
    ViewObject getAlbum(String type, String albumId, String categoryId, String page_no, int i);

    ViewObject getRecommendAlbums(String albumId, String ids, String size, String categoryId);

    ViewObject getUserFavorite(String isAuthorized,
                               String albumId,
                               String page_no,
                               String page_size,
                               String cid,
                               String type,
                               String order,
                               String addition,
                               String categoryId);

    ViewObject getCategoryTagsAndKeyWords();

    /**
     * Returns an Integer-keyed map of _T values built from the two strings.
     */
    Map<Integer, _T> getTv(String info, String useAgent);

    ViewObject getS_ViewObject(String type);
}
