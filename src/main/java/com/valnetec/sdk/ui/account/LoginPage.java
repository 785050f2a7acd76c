/*
 * Login screen that signs in with an account and password, lets the user pick or delete a cached
 * account, and starts registration or password recovery. init binds the views, loads cached
 * accounts into the spinner and, when setParam set the cache flag, logs straight in with the most
 * recent cached account. A password login sends AccountApi a LoadingDialog that CocoLoginCallback
 * later updates or closes. A cached login uses AccountApi.LoginSid with a loading view that
 * LoadingDismissCallback can dismiss.
 */
package com.valnetec.sdk.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.valnetec.sdk.CachedUser;
import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.login.SdkSession;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;
import com.valnetec.sdk.ui.widget.CCDialog;
import com.valnetec.sdk.ui.widget.CCLoading;
import com.valnetec.sdk.ui.widget.CCSpinner;
import com.valnetec.sdk.ui.widget.LoadingDialog;
import com.valnetec.sdk.agreement.SdkUtils;
import com.valnetec.sdkmodel.AccountApi;
import com.valnetec.sdkmodel.helper.SystemInfo;
import com.valnetec.sdkmodel.helper.UserCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPage extends BasePage implements AdapterView.OnItemSelectedListener {

	/**
	 * One shared instance from getInstance, so fields such as cacheUsers and loginFromCache
	 * persist between showings.
	 */
	private static LoginPage instance = null;

	private EditText userNameEdit;
	private EditText passwordEdit;
	private Button loginButton;
    private CCSpinner cacheSpinner;
	private View userListView;
	private UserListAdapter cacheAdapter;
	int layoutId;


	/**
	 * Cached accounts in spinner order; spinner positions and delete-button tags index into this
	 * list.
	 */
	List<CachedUser> cacheUsers = new ArrayList<CachedUser>();
	boolean loadFinished = false;

	private boolean loginFromCache = false;

	/**
	 * Falls back to the phone number when the stored username equals the empty string, so such an
	 * account still gets a label.
	 */
	String getDisplayName(CachedUser aInfo) {
		String name = aInfo.getUn();
		return "".equalsIgnoreCase(name) ? aInfo.getPh() : name;
	}

	private void updateListVisibility(){
		if (userListView != null) {

			boolean hasCache = cacheUsers.size() > 0;
			userListView.setVisibility(hasCache ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Passes the data object of a login reply to both UserCache save calls; if result is not JSON
	 * or has no data object, nothing is cached.
	 */
	void saveCacheUser(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				UserCache.getInstance(context).saveCacheUserOne(data);
				UserCache.getInstance(context).saveCacheUser(data);
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Checks run on the trimmed inputs: an empty user or password shows 1004 and a password under
	 * 6 characters shows 1007, e.g. " abc " trims to length 3. Only a passing pair opens the
	 * dialog and sends the request.
	 */
	private void loginWithPassword(String aUser, String aPassword) {
		final String un = aUser.trim();
		final String password = aPassword.trim();
		if (!TextUtils.isEmpty(un) && !TextUtils.isEmpty(password)) {
			if (password.length() < 6) {
				showErrorInfo(1007);
			} else {
				final LoadingDialog ld = new LoadingDialog(context);
				ld.create(CCActivity.getCurrent()).show();

				ld.setStep(
						1,
						"",
						"",
						SdkUtils.getResString("cc_loading_1"),
						"");

				boolean isPhoneNumber = 0 == SdkUtils.CheckPhone(un);

				// login type: 2 for a phone number, 1 otherwise
				int type = isPhoneNumber ? 2
						: 1;

				AccountApi.LoginPassword(un, password, type, SdkSession
						.getInstance().getAppId(), new CocoLoginCallback(this,ld));
			}
		} else {
			showErrorInfo(1004);
		}
	}

	private void showForgotMenu() {
		CCDialog.Build(CCActivity.getCurrent(), new LoginClickListener(this),
				new String[]{"fowget_pwd", "contacts", "dialog_bg"})
				.show();
	}

	/**
	 * Refills cacheUsers in place from UserCache; a null read keeps the entries already there, and
	 * the row container shows only when the list is non-empty.
	 */
	private void initCacheList() {
		layoutId = context.getResources().getIdentifier("cc_item_cache_user_list", "layout",
				context.getPackageName());
		cacheAdapter = new UserListAdapter(this);
		ArrayList<CachedUser> cacheUserList = UserCache.getInstance(context)
				.readAllCacheUser();
		if (cacheUserList != null) {
			cacheUsers.clear();
			cacheUsers.addAll(cacheUserList);
		}

		updateListVisibility();
	}

	public static LoginPage getInstance() {
		if (instance == null) {
			instance = new LoginPage();
		}
		return instance;
	}

	@Override
	public void init() {
		// Reset to 0 before super.init() runs, so the reused instance starts each showing with
		// process type 0.
		processType = 0;

		super.init();
		
		SdkApi.onEvent("ULDIS",null,false);


		userNameEdit = (EditText) contentView.findViewById(context.getResources()
				.getIdentifier("ed_name",
						"id", context.getPackageName()));
		passwordEdit = (EditText) contentView.findViewById(context.getResources()
				.getIdentifier("ed_pwd",
						"id", context.getPackageName()));
		loginButton = (Button) contentView.findViewById(context
				.getResources().getIdentifier("ed_loginbutn",
						"id", context.getPackageName()));

		cacheSpinner = (CCSpinner) contentView.findViewById(context.getResources()
				.getIdentifier("cache_user_list",
						"id", context.getPackageName()));

		userListView = contentView.findViewById(context.getResources()
				.getIdentifier("user_list_able",
						"id", context.getPackageName()));

		widgetList.add(userNameEdit);
		widgetList.add(passwordEdit);
		widgetList.add(loginButton);

		setButtonListener("ed_loginbutn");
		setButtonListener("login_question");
		setButtonListener("menu_view");
		setButtonListener("fowget_pwd");
		setButtonListener("contacts");
		setButtonListener("user_login_regist");
		setButtonListener("user_list_able");
		initCacheList();

		// cacheAdapter is created inside initCacheList, so that call must come before the adapter
		// is set here.
		cacheSpinner.setAdapter(cacheAdapter);
		cacheSpinner.setOnItemSelectedListener(this);
		cacheSpinner.setSelection(0, false);

		// The flag comes from setParam and is cleared after one use, so a later init does not log
		// in again by itself; with no cached account nothing happens.
		if (loginFromCache) {
			CachedUser info = UserCache.getInstance(
					SdkSession.getInstance().getGameActivity())
					.readLatestCacheUser();
			if (info != null) {
				loginCache(info);
			}

			loginFromCache = false;
		}
	}

	

	/**
	 * CacheLoginCallback handles the reply to the sid login sent with the cached account's sid,
	 * uid and coco values.
	 */
	public void loginCache(final CachedUser info) {
		
		SdkApi.onEvent("CLDIS",null,false);
		
		String name = TextUtils.isEmpty(info.getUn()) ? info.getPh() : info.getUn();
		CCLoading.loading(
				SdkUtils.getResString("cc_loading_2") + name,
				SdkUtils.getResString("cc_loading_3"), SdkUtils.getResString("cc_loading_5"),
				new LoadingDismissCallback(this));
		AccountApi.LoginSid(info.getSid(), info.getUid(), info.getCoco(),
				new CacheLoginCallback(this,info));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String wName = SdkUtils.getWidgetName(v.getId());
		if (wName.equals("ed_loginbutn")) {
			
			SdkApi.onEvent("ULBALA",null,false);
			
			loginWithPassword(userNameEdit.getText().toString(), passwordEdit
					.getText().toString());
		} else if (wName.equals("login_question")) {
			SdkApi.onEvent("ULBALP",null,false);
			showForgotMenu();
		} else if ("user_list_able".equalsIgnoreCase(wName)) {
			cacheSpinner.performClick();
		} else if ("v_user_delete".equalsIgnoreCase(wName)) {
			// The delete button's tag holds its row position as text. A position past the list end
			// is ignored. Otherwise the entry leaves the list, the adapter refreshes, the stored
			// copy is deleted and the container hides once empty; e.g. deleting tag "0" of a
			// single account hides it.
			int pos = Integer.parseInt(v.getTag().toString());
			if (pos < cacheUsers.size()) {
				CachedUser del = cacheUsers.get(pos);
				cacheUsers.remove(pos);
				cacheAdapter.notifyDataSetChanged();
				UserCache.getInstance(context).delOneCacheUser(del);
				updateListVisibility();
			}
		} else if (wName.equals("user_login_regist")) {
			SdkApi.onEvent("ULBARA",null,false);
			// With a SIM available, registration goes to the one-key page as process_type 1,
			// otherwise to the captcha page as process_type 2.
			if (SystemInfo.isSimAvailable(context)) {
				Bundle bundle = new Bundle();
				bundle.putInt("process_type", 1);
				CCActivity.to("cc_page_regist_akey", bundle);
			} else {
				Bundle bundle = new Bundle();
				bundle.putInt("process_type", 2);
				CCActivity.to("cc_page_regist_captcha", bundle);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Selecting a cached account fills only the user name field; the password field is left as
		// it is.
		if (position < cacheUsers.size()) {
			CachedUser selectUser = cacheUsers.get(position);
			userNameEdit.setText(getDisplayName(selectUser));
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void setParam(Bundle bundle) {
		super.setParam(bundle);
		// A missing "cache" key reads as false, so the automatic cached login runs only when the
		// caller asks for it.
		loginFromCache = bundle.getBoolean("cache", false);
	}

}
