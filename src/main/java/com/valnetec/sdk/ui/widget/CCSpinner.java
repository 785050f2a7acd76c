/*
 * Spinner that also fires its item-selected listener when code selects the position that is
 * already selected.
 */
package com.valnetec.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * 扩展Spinner 因为Spinner无法同一个条目选中多次，点击选中条目不能响应
 */
public class CCSpinner extends Spinner {

	public CCSpinner(Context context) {
		super(context);
	}

	public CCSpinner(Context context, int mode) {
		super(context, mode);
	}

	public CCSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CCSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CCSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
		super(context, attrs, defStyleAttr, mode);
	}

	@Override
	public void setSelection(int position) {
		// Compared before super, since afterwards the positions always match. A real change is
		// reported by Spinner itself, so only the unchanged case is sent here: with item 2
		// selected, setSelection(2) gives the listener 2 once.
		boolean sameSelected = (position == getSelectedItemPosition());
		super.setSelection(position);
		if (sameSelected) {
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}

	@Override
	public void setSelection(int position, boolean animate) {
		// Same rule for the animated form.
		boolean sameSelected = (position == getSelectedItemPosition());
		super.setSelection(position, animate);
		if (sameSelected) {
			getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
		}
	}

}
