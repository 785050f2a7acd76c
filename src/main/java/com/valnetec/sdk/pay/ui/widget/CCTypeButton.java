/*
 * Shows one selectable row of a payment-type list: the constructor inflates a layout found by
 * resource name and looks up its icon and text views, after which setProperty fills them and can
 * make the row visible.
 */
package com.valnetec.sdk.pay.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 充值列表项按钮
 * 
 */
public class CCTypeButton extends RelativeLayout {
	/** 按钮icon */
	ImageView iconView = null;
	/** 按钮值 */
	TextView textView = null;
	
	Context context = null;

	public CCTypeButton(Context context, AttributeSet attrs) {
		super(context,attrs);
	this.context=context;
		// Layout and view ids are resolved by name at runtime, so the resources must exist in the
		// host app's package; getIdentifier returns 0 when a name is missing.
		int layoutId = context.getResources().getIdentifier("cc_pay_widget_select4", "layout",
		context.getPackageName());
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(layoutId, this,true);
		
		this.setClickable(true);
		this.setFocusable(true);		
		
		setWidgets(context);
	}
	
	/**
	 * 获取控件
	 * 
	 * @param context 上下文环境
	 */
	private void setWidgets(Context context) {
		int iconId = context.getResources().getIdentifier("cc_pay_select_icon", "id",
				context.getPackageName());
		int textViewId = context.getResources().getIdentifier("cc_pay_select_text", "id",
				context.getPackageName());
		
		// Both lookups rely on the layout having just been inflated into this view in the
		// constructor.
		iconView = (ImageView) findViewById(iconId);
		textView = (TextView) findViewById(textViewId);
	}

	/**
	 * 设置属性
	 * 
	 * @param pic 图标资源名
	 * @param text 显示文字
	 * @param bshow 是否设为可见
	 */
	public void setProperty(String pic, String text, boolean bshow) {
		// The icon is looked up by drawable name.
		int res = context.getResources().getIdentifier(pic, "drawable", context.getPackageName());

		iconView.setImageResource(res);
		textView.setText(text);
		// A false flag leaves visibility unchanged, so this call can show the row but never hide
		// it.
		if(bshow){
			setVisibility(VISIBLE);
		} 
	}
}
