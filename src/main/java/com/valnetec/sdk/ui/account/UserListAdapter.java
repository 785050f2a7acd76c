/*
 * Feeds LoginPage's cached accounts into a spinner or list, one row per entry of page.cacheUsers,
 * each showing the page's display name and a delete control whose clicks go back to the page.
 */
package com.valnetec.sdk.ui.account;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.valnetec.sdk.CachedUser;

class UserListAdapter extends BaseAdapter implements SpinnerAdapter {

	final LoginPage page;

	UserListAdapter(LoginPage page) {
		this.page = page;
	}

	@Override
	public int getCount() {
		// Read live on every call, so edits to page.cacheUsers show once the view is refreshed.
		return page.cacheUsers.size();
	}

	@Override
	public CachedUser getItem(int position) {
		return page.cacheUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CachedUser u = getItem(position);
		if (null == convertView) { // ListView优化 当view为空才new 不为空则复用
			convertView = View.inflate(page.context, page.layoutId, null);
		}
		// View ids are resolved by name at run time against the app's package.
		TextView username = (TextView) convertView
				.findViewById(page.context.getResources().getIdentifier("tv_username", "id", page.context.getPackageName()));
		if (u != null)
			username.setText(page.getDisplayName(u));
		View deleteButton = convertView
				.findViewById(page.context.getResources().getIdentifier("v_user_delete", "id", page.context.getPackageName()));
		if (deleteButton != null) {
			// The page's onClick reads this tag to learn which row was hit; it is reset on every
			// bind, so a recycled row carries its current position.
			deleteButton.setOnClickListener(page);// 设置删除按钮监听
			deleteButton.setTag(position);// 设置index
		}
		return convertView;
	}
}
