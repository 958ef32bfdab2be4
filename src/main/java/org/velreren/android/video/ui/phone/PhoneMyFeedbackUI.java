/*
 * Builds a feedback screen: a header form (a spinner of categories, a content field and an email
 * field) sits above an expandable list of FAQ question/answer pairs. onCreate inflates the layout,
 * wires views and listeners and fills the spinner. It then starts an async help request and draws
 * the list at once with whatever help info is already held; the request's callback redraws with
 * the parsed result. Submitting checks for a network, validates the category and content, then
 * sends them through the feedback task, adding the user id when logged in. One static instance is
 * reused until reset or onDestroy clears it.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.mvideo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.HelpAndAboutInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.QyBackor;
import org.velreren.android.video.adapter.phone.ExpandableListAdapter;
import org.velreren.android.video.adapter.phone.FeedbackAdapter;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneMyFeedbackUI  extends AbstractUI{
	private HelpAndAboutInfo mHelpAndAboutInfo;
	private Integer[] mFeedbackTypeArr = { R.id.phoneMyFeedbackSpinner };
	/**
	 * Sent as a string with every submission; nothing in this class changes it from 1.
	 */
	private int mFeedbackType = 1;
	private TextView mPhoneMyFeedbackContentEdit ;
	private TextView mPhoneMyFeedbackEmailEdit ;
	private ExpandableListView phoneMyFeedbackExpandableList = null;
	/**
	 * Spinner labels. setFeedbackType appends them on each onCreate, so they must be cleared first
	 * on a reused instance.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private Spinner phoneMyFeedbackSpinner = null;
	private FeedbackAdapter adapter;
	/**
	 * Label of the selected spinner item. It is sent as its own parameter and also prefixed in
	 * parentheses to the content.
	 */
	private String channelType = null;
	/**
	 * Parallel lists: entry i here is {"group": question}, and entry i of expdChild is a
	 * one-element list holding {"child": answer}.
	 */
	List<Map<String, String>> expdGroup = new ArrayList<Map<String, String>>();
	List<List<Map<String, String>>> expdChild = new ArrayList<List<Map<String, String>>>();
	private ExpandableListAdapter expandableListAdapter = null; 

	private static PhoneMyFeedbackUI _instance = null;

	/**
	 * Lazy singleton: params only reach the constructor on the first call, and later calls return
	 * the existing instance whatever activity is passed.
	 */
	public static PhoneMyFeedbackUI getInstance(Activity mActivity,
			Object... params) {
		if (_instance == null) {
			_instance = new PhoneMyFeedbackUI(mActivity, params);
		}
		return _instance;
	}

	public void reset() {
		_instance = null;
	}

	private PhoneMyFeedbackUI(Activity _mActivity, Object... params) {
		super(_mActivity, params);
	}

	/**
	 * findView must run before setExpandableListStyle and setFeedbackType, because both use the
	 * list view and spinner it assigns. A fresh includeView is inflated on every call.
	 */
	public boolean onCreate(Object... params) {
		setCurrentUI(1);
		includeView = UIUtils.inflateView(mActivity,
				R.layout.phone_inc_my_feedback, null);
		setReturnView(R.string.title_my_feedback, 0, 0);
		findView();
		setExpandableListStyle();
		setOnClickListener();
		// The instance survives across onCreate calls, so without this clear the four spinner
		// labels would be appended again.
		if (!list.isEmpty()) {
			list.clear();
			expdGroup.clear();
			expdChild.clear();
		}
		setFeedbackType();
		IfaceDataTaskFactory.mIfaceHelpAboutTask.todo(mActivity, TAG,
				new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... result) {
						if (!StringUtils.isEmptyArray(result)) {
							Object obj = IfaceDataTaskFactory.mIfaceHelpAboutTask
									.paras(mActivity, result[0]);
							if (obj != null && obj instanceof HelpAndAboutInfo) {
								onDraw((HelpAndAboutInfo) obj);
							}
						}
					}

					@Override
					public void onNetWorkException(Object... params) {
						onDraw();
					}
				});
		// Draws immediately with any previously held help info. On the first run that is null,
		// which hides the help section until the callback redraws.
		onDraw();
		includeView.setTag(this);
		showUI(1);
		return false;
	}

	/**
	 * Zero bounds collapse the group indicator area, so rows show no expand arrow space.
	 */
	private void setExpandableListStyle() {
		phoneMyFeedbackExpandableList.setIndicatorBounds(0, 0);
	}

	@Override
	public boolean findView() {
		if (includeView != null) {
			phoneMyFeedbackExpandableList = (ExpandableListView) includeView.findViewById(R.id.phoneMyFeedbackExpandableList);
			// The form is added as a list header before onDraw calls setAdapter, an order older
			// Android list views require.
			LinearLayout frameHomePageGallery = generatorExpHeadView() ;
			phoneMyFeedbackExpandableList.addHeaderView(frameHomePageGallery);
			mActivity.registerForContextMenu(phoneMyFeedbackExpandableList);
		}
		return false;
	}

	@Override
	public boolean setOnClickListener() {
		setOnClickListening(R.id.phoneMyFeedbackSubmit);
		setOnClickListening(R.id.phonefeedbackback);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phonefeedbackback:
			// Creates the shared back handler lazily, then also hides the soft keyboard so it does
			// not stay over the previous screen.
			if (LogicVar.mQyBackor == null) {
				LogicVar.mQyBackor = QyBackor.getInstance(mActivity);
			}
			LogicVar.mQyBackor.onCreate(1);
			UIUtils.hideSoftkeyboard(mActivity);
			break;
		case R.id.phoneMyFeedbackSubmit:
			// Submission needs an available network; otherwise only a toast is shown and nothing
			// is sent.
			if (null != NetWorkTypeUtils.getAvailableNetWorkInfo(mActivity)) {
				toFeedback();
			} else {
				Toast.makeText(mActivity, R.string.dialog_network_off_submit,
						Toast.LENGTH_SHORT).show();
			}
			break;


		default:
			break;
		}
	}
	
	/**
	 * params[0], when given, replaces the held info; with no params the previous info is reused.
	 * If there is no info or no FAQs, the help section is hidden and the adapter is bound over the
	 * current expdGroup/expdChild, which may still hold earlier rows.
	 */
	public boolean onDraw(Object... params) {
		if (!StringUtils.isEmptyArray(params)) {
			mHelpAndAboutInfo = (HelpAndAboutInfo) params[0];
		}
		if (mHelpAndAboutInfo == null
				|| StringUtils.isEmptyArray(mHelpAndAboutInfo.faqs)) {
			includeView.findViewById(R.id.phoneMyFeedbackHelp).setVisibility(View.GONE);
			expandableListAdapter = new ExpandableListAdapter(mActivity, expdGroup,
					R.layout.phone_adapter_expandablelist_group,
					new String[] {"group"}, new int[] {R.id.phoneMyFeedbackExpdTitle}, expdChild,
					R.layout.phone_adapter_expandablelist_child, new String[] {"child"},
					new int[] {R.id.phoneMyFeedbackExpdChild});
			phoneMyFeedbackExpandableList.setAdapter(expandableListAdapter);
			return false;
		}

		StringBuffer qStr = new StringBuffer();
		// Rebuilds both lists from scratch so repeated draws do not duplicate FAQ rows.
		expdGroup.clear();
		expdChild.clear();
		for (int i = 0; i < mHelpAndAboutInfo.faqs.length; i++) {
			HelpAndAboutInfo.Faq mFaq = mHelpAndAboutInfo.faqs[i];
			if (mFaq != null) {
				// Normalises Windows line ends, for example "A\r\nB" becomes "A\nB", so the child
				// text view shows one break per line.
				if (mFaq.answer.contains("\r"))
					mFaq.answer = mFaq.answer.replaceAll("\r\n", "\n");
				qStr.append(mFaq.question).append("\n\n").append(mFaq.answer)
						.append("\n\n");
				Map<String, String> groupMap = new HashMap<String, String>();
				Map<String, String> childMap = new HashMap<String, String>();
				List<Map<String, String>> childMapList = new ArrayList<Map<String, String>>();
				// Each non-null FAQ adds one group with exactly one child; null entries are
				// skipped, so list positions count only the kept FAQs.
				groupMap.put("group", mFaq.question);
				childMap.put("child", mFaq.answer);
				expdGroup.add(groupMap);
				childMapList.add(childMap);
				expdChild.add(childMapList);
			}
		}
		includeView.findViewById(R.id.phoneMyFeedbackHelp).setVisibility(View.VISIBLE);
		expandableListAdapter = new ExpandableListAdapter(mActivity, expdGroup,
				R.layout.phone_adapter_expandablelist_group,
				new String[] {"group"}, new int[] {R.id.phoneMyFeedbackExpdTitle}, expdChild,
				R.layout.phone_adapter_expandablelist_child, new String[] {"child"},
				new int[] {R.id.phoneMyFeedbackExpdChild});
		phoneMyFeedbackExpandableList.setAdapter(expandableListAdapter);
		return false;
	}

	private void toFeedback() {
		// Validation order: category first, then non-empty content. The email may be empty.
		if ((TextUtils.equals(mActivity.getString(R.string.feedback_choose),
				channelType))) {
			UIUtils.toast(mActivity, R.string.toast_type_invaild);
			return;
		}
		if (mPhoneMyFeedbackContentEdit == null
				|| StringUtils.isEmpty(mPhoneMyFeedbackContentEdit.getText()
						.toString())) {
			UIUtils.toast(mActivity, R.string.dialog_feedback_input);
			return;
		}
		String email = "";
		String content = "";
		if (mPhoneMyFeedbackEmailEdit != null) {
			email = mPhoneMyFeedbackEmailEdit.getText().toString();
		}

		if (mPhoneMyFeedbackContentEdit != null) {
			content = mPhoneMyFeedbackContentEdit.getText().toString();
			// The category is prefixed before encoding. For example, category "Other" and text
			// "hi" become "(Other)hi", which is then passed to StringUtils.encoding.
			content = StringUtils.encoding("(" + channelType + ")" + content);
		}
		// Only the success callback below dismisses this loading bar.
		showLoadingBar(mActivity.getString(R.string.loading_submit));
		// Task arguments in order: email, an empty string, encoded content, user id (empty when
		// not logged in), feedback type, category and user agent.
		IfaceDataTaskFactory.mIfaceFeedbackTask
				.todo(mActivity, TAG, new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... params) {
						dismissLoadingBar();
						UIUtils.toast(mActivity,
								R.string.dialog_feedback_success);
					}
				}, email, "", content,
						UserInfoController.isLogin(null) ? QYVedioLib
								.getUserInfo().getLoginResponse().getUserId()
								: "", String.valueOf(mFeedbackType),
						channelType, Utility.getUserAgentInfo());
	}

	/**
	 * Uses the help string cached in LogicVar.mObjectOp when it is non-empty, parsing it
	 * synchronously. Otherwise it fetches over the network exactly as onCreate does.
	 */
	public boolean onResume(Object... params) {
		String mHelpInfo = LogicVar.mObjectOp.getHelpInfo();
		Log("tester::mHelpInfo::" + mHelpInfo);
		if (StringUtils.isEmpty(mHelpInfo)) {
			IfaceDataTaskFactory.mIfaceHelpAboutTask.todo(mActivity, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(Object... result) {
							if (!StringUtils.isEmptyArray(result)) {
								Object obj = IfaceDataTaskFactory.mIfaceHelpAboutTask
										.paras(mActivity, result[0]);
								if (obj != null
										&& obj instanceof HelpAndAboutInfo) {
									onDraw((HelpAndAboutInfo) obj);
								}
							}
						}

						@Override
						public void onNetWorkException(Object... result) {
							onDraw();
						}
					});
		} else {
			onDraw(IfaceDataTaskFactory.mIfaceHelpAboutTask.paras(mActivity,
					mHelpInfo));
		}
		return false;
	}

	public boolean onDestroy(Object... params) {
		super.onDestroy(params);
		// Clears the singleton so the next getInstance builds a new screen.
		_instance = null;
		return false;
	}


	/**
	 * Fills the spinner with four category labels. channelType is preset to the first label, so a
	 * submit without touching the spinner still carries that category.
	 */
	private void setFeedbackType() {
		list.add(mActivity.getString(R.string.feedback_cannot_play));
		list.add(mActivity.getString(R.string.feedback_play_question));
		list.add(mActivity.getString(R.string.feedback_close));
		list.add(mActivity.getString(R.string.feedback_other_need));
		adapter = new FeedbackAdapter(mActivity, R.layout.feedback_spinner_txt_bg, list);
		adapter.setDropDownViewResource(R.layout.feedback_spinner_checked_bg);
		phoneMyFeedbackSpinner.setAdapter(adapter);
		phoneMyFeedbackSpinner.setPrompt(mActivity.getString(R.string.feedback_choose));
		phoneMyFeedbackSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView parent, View view, int position, long id) {
				channelType = (String) adapter.getItem(position);
				parent.setVisibility(View.VISIBLE);
			}

			public void onNothingSelected(AdapterView parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});
		// Returning false leaves the touch unconsumed, so the spinner still opens its dropdown.
		phoneMyFeedbackSpinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		phoneMyFeedbackSpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				v.setVisibility(View.VISIBLE);
			}
		});
		channelType = mActivity.getString(R.string.feedback_cannot_play);
	}

	/**
	 * Inflates the header form and stores its three input views in fields; findView calls it
	 * before the header is attached.
	 */
	private LinearLayout generatorExpHeadView() {
		LinearLayout focusFrame = (LinearLayout) ((LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.phone_inc_my_feedback_head, null);
		mPhoneMyFeedbackContentEdit = (TextView) focusFrame
				.findViewById(R.id.phoneMyFeedbackContentEdit);
		phoneMyFeedbackSpinner = (Spinner) focusFrame
				.findViewById(R.id.phoneMyFeedbackSpinner);
		mPhoneMyFeedbackEmailEdit = (TextView) focusFrame
				.findViewById(R.id.phoneMyFeedbackEmailEdit);
		return focusFrame;
	}
}
