package org.cocos2dx.lua;

import android.app.Activity;
import android.view.View;
import android.widget.VideoView;

public class VedioView extends VideoView {

    public VedioView(Activity context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // full screen: take the whole space given, whatever the video's own size
        setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec),
                View.getDefaultSize(0, heightMeasureSpec));
    }
}
