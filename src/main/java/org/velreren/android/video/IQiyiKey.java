/*
 * Declares a single string constant, PARAM_MKEY_PHONE, as an interface field.
 */
package org.velreren.android.video;

public interface IQiyiKey {
	public String PARAM_MKEY_PHONE = "YOUR_MKEY_PHONE";
}
