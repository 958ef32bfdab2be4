package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.model.HelpAndAboutInfo;

/**
 * The help page: frequently asked questions.
 * <p>
 * GET IFACE_URI + "helpAbout" with the common parameters. No todo parameters.
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"faqs":[{"question":"...","answer":"..."}, ...]}}}.
 * paras() takes this reply, or the same text kept in the local store, and gives a
 * HelpAndAboutInfo (faqs may be empty), or null when respcode is not 0 or the text is not such
 * JSON.
 */
public class IfaceHelpAboutTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4111;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		return getCommonUrl(mContext, "helpAbout").toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null || readInt(readObj(response, "header"), "respcode", -1) != 0) {
			return null;
		}
		HelpAndAboutInfo info = new HelpAndAboutInfo();
		List<HelpAndAboutInfo.Faq> faqs = new ArrayList<HelpAndAboutInfo.Faq>();
		JSONArray faqArr = readArr(readObj(response, "result"), "faqs");
		if (faqArr != null) {
			for (int i = 0; i < faqArr.length(); i++) {
				JSONObject faqObj = readObj(faqArr, i);
				if (faqObj == null) {
					continue;
				}
				HelpAndAboutInfo.Faq faq = new HelpAndAboutInfo.Faq();
				faq.question = readString(faqObj, "question");
				faq.answer = readString(faqObj, "answer");
				faqs.add(faq);
			}
		}
		info.faqs = faqs.toArray(new HelpAndAboutInfo.Faq[faqs.size()]);
		return info;
	}
}
