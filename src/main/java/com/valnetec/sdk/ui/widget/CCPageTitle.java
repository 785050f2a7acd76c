/*
 * Title bar for SDK pages that inflates its own layout and sets its back button, close button,
 * title text and logo from the "cocosdk" styleable attributes. title_type picks which buttons
 * show, title_text sets the text and title_logo picks the logo; setType lets code change the
 * button choice later. Every layout, view and drawable id is looked up by name in the app's
 * package.
 */
package com.valnetec.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnetec.sdk.agreement.SdkUtils;

public class CCPageTitle extends LinearLayout {

	View backButton;
	View closeButton;
	/**
	 * Defaults for absent attributes: both buttons, standard logo.
	 */
	private String titleType = "both";
	private String logoType = "default";

	public CCPageTitle(Context context) {
		this(context, null);
	}

	public CCPageTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		int viewId = context.getResources().getIdentifier("cc_widget_title", "layout", context.getPackageName());
		// Attaching to this LinearLayout puts the layout's views inside it, so the findViewById
		// calls below find them.
		LayoutInflater.from(context).inflate(viewId, this, true);
		TypedArray a = context.obtainStyledAttributes(attrs, SdkUtils.getStyleableArray("cocosdk"));
		applyAttributes(context, a);
		// The TypedArray goes back to the pool once read and must not be used after this.
		a.recycle();
	}

	private void applyAttributes(Context context, TypedArray array) {
		int backId = context.getResources().getIdentifier("btn_back", "id", context.getPackageName());
		int closeId = context.getResources().getIdentifier("btn_close", "id", context.getPackageName());
		int titleId = context.getResources().getIdentifier("tv_title", "id", context.getPackageName());
		backButton = findViewById(backId);
		closeButton = findViewById(closeId);
		TextView title = (TextView) findViewById(titleId);

		String type = array.getString(SdkUtils.getStyleableAttrIndex("cocosdk", "title_type"));
		if (type != null)
			titleType = type;
		// Any other value, "both" included, leaves both buttons as the layout declares them;
		// hidden ones use INVISIBLE, so they keep their space and the title does not move.
		if (titleType.equals("none")) {
			backButton.setVisibility(View.INVISIBLE);
			closeButton.setVisibility(View.INVISIBLE);
		} else if (titleType.equals("only_back")) {
			closeButton.setVisibility(View.INVISIBLE);
		} else if (titleType.equals("only_close")) {
			backButton.setVisibility(View.INVISIBLE);
		}
		// An absent title_text gives null, which TextView shows as empty text.
		title.setText(array.getString(SdkUtils.getStyleableAttrIndex("cocosdk", "title_text")));

		String logo = array.getString(SdkUtils.getStyleableAttrIndex("cocosdk", "title_logo"));
		if (logo != null)
			logoType = logo;
		ImageView image = (ImageView) findViewById(context.getResources().getIdentifier("iv_log", "id", context.getPackageName()));
		// "none" and unknown values keep whatever image the layout sets.
		if (logoType.equals("default")) {
			image.setImageResource(context.getResources().getIdentifier("cc_img_logo", "drawable", context.getPackageName()));
		} else if (logoType.equals("success")) {
			image.setImageResource(context.getResources().getIdentifier("cc_img_logo_success", "drawable", context.getPackageName()));
		} else if (logoType.equals("none")) {
			// do nothing
		}
	}

	public String getType() {
		return titleType;
	}

	/**
	 * Unlike the attribute path, this sets both buttons every time, so going from "none" to
	 * "only_back" shows back again; any other value, such as "both", shows both.
	 */
	public void setType(String type) {
		this.titleType = type;
		if (titleType.equals("none")) {
			backButton.setVisibility(View.INVISIBLE);
			closeButton.setVisibility(View.INVISIBLE);
		} else if (titleType.equals("only_back")) {
			backButton.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.INVISIBLE);
		} else if (titleType.equals("only_close")) {
			backButton.setVisibility(View.INVISIBLE);
			closeButton.setVisibility(View.VISIBLE);
		} else {
			backButton.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.VISIBLE);
		}
	}

}
