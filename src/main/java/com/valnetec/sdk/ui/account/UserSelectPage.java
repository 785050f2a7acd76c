/*
 * Lists the accounts tied to a phone number and, on a tap, opens the new-password page with that
 * account's uid and name plus the phone, mid and type it was given. setParam parses a JSON array
 * from the bundle into two index-aligned lists, display names and the raw objects, and init hands
 * the names list to the adapter, so the list shows what setParam has built by then. The page is
 * one shared instance, so its fields carry over between visits.
 */
package com.valnetec.sdk.ui.account;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnetec.sdk.api.SdkApi;
import com.valnetec.sdk.ui.BasePage;
import com.valnetec.sdk.ui.CCActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSelectPage extends BasePage implements AdapterView.OnItemClickListener {
	private String phone;
	private String mid;
	private List<String> userNames;
	private List<JSONObject> userObjects;
	private int type;
	private ListView userList;

	private static UserSelectPage instance;

	public static UserSelectPage getInstance() {
		if (instance == null)
			instance = new UserSelectPage();
		return instance;
	}

	@Override
	public void init() {
		super.init();
		SdkApi.onEvent("RPSADIS", null, false);
		int layoutId = context.getResources().getIdentifier("cc_item_user_select", "layout", context.getPackageName());
		userList = (ListView) contentView.findViewById(context.getResources().getIdentifier("list_user", "id", context.getPackageName()));
		
		TextView header = new TextView(context);
		header.setHeight(0);
		header.setVisibility(View.GONE);
		// The hidden header takes list position 0, so each user row sits one above its index in
		// the lists.
		userList.addHeaderView(header);
		UsernameAdapter adapter = new UsernameAdapter(this, context, layoutId, userNames, layoutId);
		userList.setAdapter(adapter);
		userList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Undoes the header offset: tapping the first user gives 1, which becomes 0; the header
		// gives -1 and is ignored.
		position--;
		if (position < 0 || userObjects == null || position >= userObjects.size())
			return;
		JSONObject object = userObjects.get(position);
		Bundle bundle = new Bundle();
		bundle.putString("uid", object.optString("uid", ""));
		bundle.putString("un", object.optString("un", ""));
		bundle.putString("ph", phone);
		bundle.putString("mid", mid);
		bundle.putInt("type", type);
		CCActivity.to("cc_page_set_new_password", bundle);
	}

	@Override
	protected void setParam(Bundle bundle) {
		super.setParam(bundle);
		if (bundle != null) {
			mid = bundle.getString("mid");
			phone = bundle.getString("ph");
			// type is 1 when the bundle has none.
			type = bundle.getInt("type", 1);
			String usersJson = bundle.getString("user");
			JSONArray jsonArr;
			try {
				jsonArr = new JSONArray(usersJson);
				// The lists are replaced only when a bundle arrives; with a null bundle the
				// earlier ones stay.
				userObjects = new ArrayList<JSONObject>();
				userNames = new ArrayList<String>();
				if (jsonArr != null) {
					int userlength = jsonArr.length();
					for (int i = 0; i < userlength; i++) {
						JSONObject o = jsonArr.getJSONObject(i);
						if (o != null) {
							String name = o.optString("un", null);
							// An absent or empty "un" falls back to the phone; if the phone is
							// null too the entry is dropped from both lists, which keeps them the
							// same length.
							if (name == null || "".equalsIgnoreCase(name))
								name = phone;
							if (name != null) {
								userObjects.add(o);
								userNames.add(name);
							}
						}
					}
				}
			} catch (JSONException e) {
				// If the array itself fails to parse, the lists keep their earlier value; if a
				// later element fails, they hold the entries read before it.
				e.printStackTrace();
			}
		}
		// Ensures the adapter and onItemClick never see null lists.
		if (userObjects == null)
			userObjects = new ArrayList<JSONObject>();
		if (userNames == null)
			userNames = new ArrayList<String>();
	}
}
