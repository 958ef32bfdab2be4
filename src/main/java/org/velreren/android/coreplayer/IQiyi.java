package org.velreren.android.coreplayer;

/**
 * <h3> IQiyi Class </h3> <br/>
 * IQiyi holds the basic lifecycle methods and intent keys of the player
 */
public interface IQiyi {
	String KEY_FROMTYPE = "KEY_FROMTYPE";
	String KEY_INTENT_LOCAL_DATA = "KEY_INTENT_LOCAL_DATA";
	String KEY_INTENT_PHONE_DOWNLOAD = "KEY_INTENT_PHONE_DOWNLOAD";
	/** for qy_statistics */
	String EXTRA_NAME_PLAYEXTRAOBJECT = "EXTRA_NAME_FORSTATISTICS";
	/**
	 * An int request code, unlike the string intent keys around it.
	 */
	int KEY_INTENT_VERSION_UPDATE = 4097;
	String KEY_INTENT_VIEWOBJECT = "KEY_INTENT_VIEWOBJECT";
	String INIT_VIEW_OBJECT = "INIT_VIEW_OBJECT";
	String KEY_CONTROLER = "KEY_CONTROLER";

	/**
	 * The varargs meaning is up to each implementation. For example, onDestroy acts only when the
	 * first argument is a Boolean.
	 */
	boolean onCreate(Object... objects);

	boolean onResume(Object... objects);

	boolean onDraw(Object... objects);

	boolean onPause(Object... objects);

	boolean onDestroy(Object... objects);

}
