package org.velreren.android.playercontroller.qiyiadvertising;

/**
 * Stand-in for the pre-roll ad client. It never plays an ad: no ad server is asked, no ad data is
 * read and getFinalUrl() is always null, so AlbumRequest marks every play as "no ad"
 * (setNotPlayAD) and the player plays the content address from the start, as with no ad.
 * isPlayAD() gives the flag the callers set, which therefore stays false.
 */
public class AdsClientController {

	private static AdsClientController _instance;

	private boolean mIsPlayAD = false;

	public static synchronized AdsClientController getInstance() {
		if (_instance == null) {
			_instance = new AdsClientController();
		}
		return _instance;
	}

	/** Would prepare an ad request for the device, the channel and the album. */
	public void init(String imei, String channel, String albumId) {
	}

	/** Would ask the ad server for the ads of the album. */
	public void onRequestMobileServer() {
	}

	/** Would build the address of the ads and the content from a rate's ad data. */
	public void onRequestMobileServerSucceededWithAdData(String adStr, String tvId, String v, String cid) {
	}

	/** The address that plays the ads before the content; null: no ad. */
	public String getFinalUrl() {
		return null;
	}

	public boolean isPlayAD() {
		return mIsPlayAD;
	}

	public void setPlayAD() {
		mIsPlayAD = true;
	}

	public void setNotPlayAD() {
		mIsPlayAD = false;
	}

	/** Would report the ads shown; no ad is ever shown. */
	public void sendAdPingBacks() {
	}
}
