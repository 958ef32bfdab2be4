/*
 * Plain data holder for one advertisement, with public fields read and written directly; integer
 * ids, flags and position fields start at zero and every text field starts as null.
 */
package org.velreren.android.corejar.model;

public class AD {
	public int ad_id;
	public int partner_id = 0;
	public int type = 0;
	public int is_qiyi = 0;

	public int open_type = 0;
	
	
	public String ad_name = null;
	public String ad_desc =	null;
	public String ad_link =	null;
	public String app_details =	null;
	public String app_dp = null;
	public String list_logo = null;
	public String banner_pic = null;
	public int slotid = 0;
	public int page_number = 0;

}
