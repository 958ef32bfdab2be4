/*
 * Picks whether the app runs with the phone or the pad client type. It records the choice in
 * process-wide static fields, in QYVedioLib and in shared preferences. setCurrentClientStyle
 * applies a forced phone or pad mode at once. For the combined mode it only stores a phone
 * preference and leaves the final decision to clientType, which CommonMethod calls after the init
 * response while isServicePrameControl is true. In that mode the screen diagonal in inches is
 * measured and compared with 7.3.
 */
package org.velreren.android.video.controllerlayer.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;

public class ClientTypeMethod {

    public static final int CLIENT_TYPE_PHONE = 1;
    public static final int CLIENT_TYPE_PAD = 2;
    public static final int CLIENT_TYPE_PAD_PHONE = 3;

	public static final float pad_7_inch_range_max = 7.3f;
	/**
	 * Holds fixed 1.0 or 2.0 in the forced modes, and the measured diagonal in inches in the
	 * combined mode.
	 */
	public static float screenSize = 0;
	/**
	 * While true, CommonMethod.requestInitInfo may reset the client type from the server response.
	 */
	public static boolean isServicePrameControl = true;
	public static Constants.CLIENT_TYPE client_type = Constants.CLIENT_TYPE.BASE_LINE_PHONE;

	/**
	 * Each case first stores the phone preference. In pad mode clientType then overwrites it. In
	 * combined mode it stays phone, so clientTypeIsPhone later depends only on the measured size.
	 */
	public static void setCurrentClientStyle(Context context, int currentTpye) {
		
		switch (currentTpye) {
		case CLIENT_TYPE_PHONE:
			SharedPreferencesFactory.setClientType(context, CLIENT_TYPE_PHONE);
			clientType(context, CLIENT_TYPE_PHONE);
			isServicePrameControl = false;
			break;
		case CLIENT_TYPE_PAD :
			SharedPreferencesFactory.setClientType(context, CLIENT_TYPE_PHONE);
			clientType(context, CLIENT_TYPE_PAD);
			isServicePrameControl = false;
			break;
		case CLIENT_TYPE_PAD_PHONE:
			SharedPreferencesFactory.setClientType(context, CLIENT_TYPE_PHONE);
			isServicePrameControl = true;
			break;
		default:
			break;
		}
	}
	/**
	 * 根据类型设置屏幕尺寸和客户端类型
	 */
	public static void clientType(Context context, int currentTpye){
		switch (currentTpye) {
		case CLIENT_TYPE_PHONE:
			setScreenSize(context, CLIENT_TYPE_PHONE);
			setClientType(context,CLIENT_TYPE_PHONE,Constants.CLIENT_TYPE.BASE_LINE_PHONE);
			client_type = Constants.CLIENT_TYPE.BASE_LINE_PHONE;
			break;
		case CLIENT_TYPE_PAD :
			setScreenSize(context, CLIENT_TYPE_PAD);
			setClientType(context,CLIENT_TYPE_PAD,Constants.CLIENT_TYPE.BASE_LINE_PAD);
			client_type = Constants.CLIENT_TYPE.BASE_LINE_PAD;
			break;
		case CLIENT_TYPE_PAD_PHONE:
			setScreenSize(context, CLIENT_TYPE_PAD_PHONE);
	   		// The phone preference was written beforehand, so this becomes a pure size test: under
	   		// 7.3 inches gives phone, otherwise pad.
	   		if (clientTypeIsPhone(context)) {
	   			setClientType(context, CLIENT_TYPE_PHONE,Constants.CLIENT_TYPE.BASE_LINE_PHONE);
	   			client_type = Constants.CLIENT_TYPE.BASE_LINE_PHONE;
			} else {
				setClientType(context,CLIENT_TYPE_PAD,Constants.CLIENT_TYPE.BASE_LINE_PAD);
				client_type = Constants.CLIENT_TYPE.BASE_LINE_PAD;
			}
			break;
		default:
			break;
	   	}
	}
	
	/**
	 * Updates the in-memory library setting and the stored integer together; callers also set
	 * client_type themselves.
	 */
	public static void setClientType(Context context, int currentTpye, Constants.CLIENT_TYPE mClientType) {
		QYVedioLib.getInstance().setClientType(mClientType);
		SharedPreferencesFactory.setClientType(context, currentTpye);
	}
	
	public static boolean clientTypeIsPhone(Context context) {
		// True only when the screen is under 7.3 and the stored preference is phone; if no
		// preference is stored, it is read as phone.
		return getScreenSize() < pad_7_inch_range_max && SharedPreferencesFactory.getClientType(context,CLIENT_TYPE_PHONE) == CLIENT_TYPE_PHONE ? true : false;
	}
	
	public static void setScreenSize(Context context, int currentTpye) {
		switch (currentTpye) {
		case CLIENT_TYPE_PHONE:
			screenSize = 1.0f;
			break;
		case CLIENT_TYPE_PAD :
			screenSize = 2.0f;
			break;
		case CLIENT_TYPE_PAD_PHONE:
			DisplayMetrics dm = new DisplayMetrics();
			dm = context.getResources().getDisplayMetrics();
			// 固定小数点格式，保证结果可以被解析
			DecimalFormat dff=new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
			
			// 得到宽  
            int width = dm.widthPixels;  
            // 得到高  
            int height = dm.heightPixels;  
            // 得到屏幕的密度： 120，160，240  
            int densityDpi = dm.densityDpi;  
            double w = width * width;  
            double h = height * height;  
            double screenSize1 = Math.sqrt(w + h);  
            // The diagonal in pixels divided by dots per inch gives inches, rounded to two
            // decimals. For example, 1080x1920 at 480 dpi gives sqrt(4852800)/480 ≈ 4.589, stored
            // as 4.59 (phone); 1600x2560 at 320 gives about 9.43 (pad).
            float ppi = Float.valueOf(dff.format((screenSize1 / densityDpi)));  
            screenSize = ppi;
			
			break;
		default:
			
			break;
		}
	}
	
	public static float getScreenSize() {
		return screenSize;
	}
	
}
