/*
 * Stores per-package quiet hours and answers whether the current time falls inside them.
 * scheduleNotify and checkNotify call ImageLoader on PushUtils' worker thread and post the boolean
 * outcome to a Handler. The handler reports it to the target package as a RECEIVE broadcast.
 * isInQuietHours reads the stored range synchronously on the caller's thread.
 */
package com.cocos.push.service.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cocos.push.service.PushUtils;
import com.cocos.push.service.model.PushRange;

import java.util.Calendar;

public final class NotifyScheduler {
    private static final int WHAT_SET_REGULAR_TIMER_RESULT = 1;
    private static final int WHAT_CHECKING_REGULAR_TIMER_RESULT = 2;

    private Context context;
    private static NotifyScheduler instance;

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * first calls getInstance.
     */
    private Handler handler;

    private NotifyScheduler(Context context) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Both message kinds carry a Boolean in obj: true becomes result code 0, and false
                // keeps 20000.
                int resultCode = 20000;
                if ((Boolean) msg.obj)
                    resultCode = 0;
                switch (msg.what) {
                    case WHAT_SET_REGULAR_TIMER_RESULT:
                        // Set and check results share the action, flags and message id 602, and
                        // differ only in the last argument: 1 for set, 2 for check.
                        PushUtils.sendReceiveBroadcast(NotifyScheduler.this.context,
                            "com.cocos.push.service.action.RECEIVE",
                            1,
                            resultCode,
                            602,
                            "",
                            PushUtils.getTargetPackage(NotifyScheduler.this.context),
                            1);
                        break;
                    case WHAT_CHECKING_REGULAR_TIMER_RESULT:
                        PushUtils.sendReceiveBroadcast(NotifyScheduler.this.context,
                            "com.cocos.push.service.action.RECEIVE",
                            1,
                            resultCode,
                            602,
                            "",
                            PushUtils.getTargetPackage(NotifyScheduler.this.context),
                            2);
                        break;
                    default:
                        break;
                }
            }
        };
	    this.context = context;
    }

    public static synchronized NotifyScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new NotifyScheduler(context);
        }
        return instance;
    }

    /**
     * Returns at once; the outcome reaches the app later, only as the broadcast sent by the
     * handler.
     */
    public final void scheduleNotify(
        final String packageName,
        final int quietHourStartHour,
        final int quietHourStartMinute,
        final int quietHourEndHour,
        final int quietHourEndMinute)
    {
        PushUtils.executeInWorkThread(new Runnable() {
            @Override
            public void run() {
                boolean result = ImageLoader.addRegularTimer(
                    NotifyScheduler.this.context,
                    packageName,
                    quietHourStartHour,
                    quietHourStartMinute,
                    quietHourEndHour,
                    quietHourEndMinute);
                Message message =
                    handler.obtainMessage(WHAT_SET_REGULAR_TIMER_RESULT);
                message.obj = result;
                handler.sendMessage(message);
            }
        });
    }

    public final void checkNotify(final String packageName) {
        PushUtils.executeInWorkThread(new Runnable() {
	        @Override
	        public void run() {
	            boolean flag = ImageLoader.checkRegularTimer(NotifyScheduler.this.context,
	                    packageName);
	            Message message = handler
	                    .obtainMessage(WHAT_CHECKING_REGULAR_TIMER_RESULT);
	            message.obj = flag;
	            handler.sendMessage(message);
	        }
	    });
    }

    /**
     * Returns false when no range is stored for the package. Both bounds are exclusive, and equal
     * start and end give an empty range that never matches.
     */
    public final boolean isInQuietHours(String packageName)
    {
        PushRange range = ImageLoader.getRegularRange(context, packageName);
        if (range != null) {
	            int hour_from = range.getStartHour();
	            int minutes_from = range.getStartMinute();
	            int hour_to = range.getEndHour();
	            int minutes_to = range.getEndMinute();
	            Calendar calendar = Calendar.getInstance();
	            int curr_hour = calendar.get(Calendar.HOUR_OF_DAY);
	            int curr_minutes = calendar.get(Calendar.MINUTE);
	            // 按分钟比较；结束早于开始时，静默时段跨过午夜
	            int now = curr_hour * 60 + curr_minutes;
	            int from = hour_from * 60 + minutes_from;
	            int to = hour_to * 60 + minutes_to;
	            // With quiet hours 22:00 to 07:00, from is 1320 and to is 420, so the wrap test
	            // applies. At 23:30, now is 1410 > 1320, giving true; at 06:59, now is 419 < 420,
	            // giving true; at 12:00, now is 720, giving false. Exactly 22:00 or 07:00 is not
	            // quiet.
	            if (from <= to ? (now > from && now < to) : (now > from || now < to))
	                return true;
        }
        return false;
	  }
}
