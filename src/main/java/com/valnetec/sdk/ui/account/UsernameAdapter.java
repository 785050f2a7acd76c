/*
 * Supplies one row per user name to a list on UserSelectPage. Each row inflates the given layout
 * and writes the name into its "tv_username" view, found by resource name.
 */
package com.valnetec.sdk.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

class UsernameAdapter extends ArrayAdapter<String> {
    final UserSelectPage host;
    final int layoutId;

    UsernameAdapter(UserSelectPage host, Context context, int resource, List<String> items, int layoutId) {
        super(context, resource, items);
        this.host = host;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);
        // A recycled row is reused, so inflation happens only when none is passed in. A null item
        // leaves the recycled row's old text in place.
        if (convertView == null) convertView = View.inflate(this.host.context, this.layoutId, null);
        TextView usernameView = (TextView) convertView.findViewById(this.host.context.getResources().getIdentifier("tv_username", "id", this.host.context.getPackageName()));
        if (item != null) usernameView.setText(item);
        return convertView;
    }
}
