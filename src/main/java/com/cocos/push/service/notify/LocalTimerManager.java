package com.cocos.push.service.notify;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cocos.push.service.CCPushService;
import com.cocos.push.service.PushUtils;
import com.cocos.push.service.model.PushSession;

import java.util.ArrayList;
import java.util.Date;

public final class LocalTimerManager
{
	private static final int WHAT_SET_LOCAL_TIMER_RESULT = 1;

	private static final int WHAT_LOCAL_TIMER_RESTORE = 2;

	private static final int WHAT_LOCAL_TIMER = 11;

	private Handler handler;

    private Context context;

    private boolean restored;

    private static LocalTimerManager instance = null;

    public static volatile ArrayList<PushSession> timers = null;

    private LocalTimerManager(Context context1)
    {
        handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_SET_LOCAL_TIMER_RESULT:
					int i = msg.arg1;
					PushSession push_session = (PushSession) msg.obj;
					if (i == 1) {
						long l = push_session.getExpiresAt() - (new Date())
								.getTime();
						if (push_session.isActive() && l <= 0L)
							l = 30000L;
						if (l > 0L) {
							Message message = handler
									.obtainMessage(WHAT_LOCAL_TIMER);
							message.obj = push_session;
							handler.removeMessages(WHAT_LOCAL_TIMER,
									push_session);
							handler.sendMessageDelayed(message, l);
							if (timers == null)
								timers = new ArrayList<PushSession>();
							timers.add(push_session);
						} else {
							cancel(push_session);
						}
					}
					return;

				case WHAT_LOCAL_TIMER:
					PushSession push_session1 = (PushSession) msg.obj;
					Logger.logError("CCLocalTimerManager handleMessage() localTimer come. ");
					if (push_session1 != null) {
						Logger.logDebug("CCLocalTimerManager handleMessage() localTimer come. "
								+ push_session1.getNonce()
								+ ", "
								+ push_session1.getSessionId());
						cancel(push_session1);
						if (!TextUtils.isEmpty(push_session1.getSessionId())) {
							if (!PushUtils.isAppInBackground(CCPushService.appContext,
									push_session1.getSessionId())) {
								Logger.logDebug("CCLocalTimerManager handleMessage() Target app is foreground. title="
										+ push_session1.getNonce());
								return;
							}
							if (PushUtils.hasCustomReceiver(CCPushService.appContext,
									push_session1.getSessionId())) {
								// the target app handles the timer itself
								String customParam = push_session1.getUserId();
								String targetPackage = push_session1.getSessionId();
								Intent intent = new Intent();
								intent.setAction("com.cocos.push.service.action.RECEIVE");
								intent.putExtra("send_flag", 2);
								intent.putExtra("error_code", 0);
								intent.putExtra("msg_id", 601);
								intent.putExtra("package_body", "");
								intent.putExtra("notify_custom_param", customParam);
								intent.setPackage(targetPackage);
								context.sendBroadcast(intent);
								return;
							}
							String s2;
							if (TextUtils.isEmpty(push_session1.getNonce()))
								s2 = PushUtils
										.getAppName(CCPushService.appContext,
												push_session1.getSessionId());
							else
								s2 = push_session1.getNonce();
							String text = push_session1.getRefreshToken();
							String customParam = push_session1.getUserId();
							String targetPackage = push_session1.getSessionId();
							Intent intent = new Intent();
							intent.setAction("com.cocos.push.service.action.notification.SHOW");
							intent.putExtra("is_local_timer", true);
							intent.putExtra("notify_title", s2);
							intent.putExtra("notify_text", text);
							intent.putExtra("notify_custom_param", customParam);
							intent.putExtra("package", targetPackage);
							intent.putExtra("notify_on_click_open_url", "");
							intent.putExtra("notify_on_click_confirm", false);
							intent.putExtra("notify_alert_sound", true);
							intent.putExtra("notify_alert_vibrate", true);
							intent.putExtra("notify_alert_delete", true);
							intent.setPackage(targetPackage);
							context.sendBroadcast(intent);
						} else {
							Logger.logError("CCLocalTimerManager handleMessage() WHAT_LOCAL_TIMER getGamePkg is null");
						}
					}
					return;

				case WHAT_LOCAL_TIMER_RESTORE:
					ArrayList<PushSession> localTimers = (ArrayList<PushSession>) msg.obj;
					if (localTimers != null && localTimers.size() > 0) {
						long currentTimestamp = (new Date()).getTime();
						Logger.logDebug("CCLocalTimerManager handleMessage() have cache localtimer. "
								+ localTimers.size());
						if (timers == null)
							timers = new ArrayList<PushSession>();
						for (int j = 0; j < localTimers.size(); j++) {
							PushSession pushSession = localTimers.get(j);
							long delay = pushSession.getExpiresAt()
									- currentTimestamp;
							if (pushSession.isActive() && delay <= 0L)
								delay = 30000L;
							if (delay > 0L) {
								Message localTimer = handler
										.obtainMessage(WHAT_LOCAL_TIMER);
								localTimer.obj = pushSession;
								handler.removeMessages(WHAT_LOCAL_TIMER,
										pushSession);
								handler.sendMessageDelayed(localTimer,
										delay);
								timers.add(pushSession);
								Logger.logDebug("CCLocalTimerManager handleMessage() execute cache localtimer. "
										+ pushSession.getNonce());
							} else {
								Logger.logDebug("CCLocalTimerManager handleMessage() del cache localtimer. "
										+ pushSession.getNonce());
								cancel(pushSession);
							}
						}

						localTimers.clear();
					}
					return;
				}
			}
		};
        context = context1;
    }

    public static synchronized LocalTimerManager getInstance(Context context1)
    {
        if(instance == null)
        {
            instance = new LocalTimerManager(context1);
            timers = new ArrayList<PushSession>();
        }
        return instance;
    }

    public final void schedule(final PushSession pushsession)
    {
        PushUtils.setIpChangeInterval(new Runnable() {
            @Override
            public void run() {
                boolean added = ImageLoader.addLocalTimer(LocalTimerManager.this.context,
                        pushsession);
                Message localMessage = handler
                        .obtainMessage(WHAT_SET_LOCAL_TIMER_RESULT);
                localMessage.arg1 = 0;
                localMessage.obj = pushsession;
                if (added)
                    localMessage.arg1 = 1;
                handler.sendMessage(localMessage);
            }
        });
    }

    public final void cancel(final PushSession pushsession)
    {
        handler.obtainMessage(WHAT_LOCAL_TIMER).obj = pushsession;
        if(timers != null && timers.size() > 0)
        {
            for(int i = 0; i < timers.size(); i++)
            {
                PushSession pushsession1 = timers.get(i);
                boolean flag = pushsession == null && pushsession1 == null || pushsession != null && pushsession1 != null && pushsession.getSessionId() != null && pushsession.getSessionId().equals(pushsession1.getSessionId()) && (pushsession.getUserId() == null && pushsession1.getUserId() == null || pushsession.getUserId() != null && pushsession.getUserId().equals(pushsession1.getUserId())) && (pushsession.getNonce() == null && pushsession1.getNonce() == null || pushsession.getNonce() != null && pushsession.getNonce().equals(pushsession1.getNonce())) && (pushsession.getRefreshToken() == null && pushsession1.getRefreshToken() == null || pushsession.getRefreshToken() != null && pushsession.getRefreshToken().equals(pushsession1.getRefreshToken()));
                if(flag)
                {
                    handler.removeMessages(WHAT_LOCAL_TIMER, timers.get(i));
                    timers.remove(i);
                    break;
                }
            }

        }

        PushUtils.setIpChangeInterval(new Runnable() {
            @Override
            public void run() {
                ImageLoader.removeLocalTimer(LocalTimerManager.this.context, pushsession);
            }
        });
    }

    public final void removeAllForPackage(final String s)
    {
        if(timers != null)
            for(int i = timers.size() - 1; i >= 0; i--)
                if(s.equals(timers.get(i).getSessionId()))
                    handler.removeMessages(WHAT_LOCAL_TIMER, timers.remove(i));

        PushUtils.setIpChangeInterval(new Runnable() {
            @Override
            public void run() {
                ImageLoader.removeLocalTimers(LocalTimerManager.this.context, s);
            }
        });
    }

    public final void restoreCachedTimers()
    {
        if(restored)
            return; // this process already holds the stored timers, pending
        restored = true;
        PushUtils.setIpChangeInterval(new Runnable() {
            @Override
            public void run() {
                ArrayList<PushSession> cachedTimers = ImageLoader
                        .getLocalTimers(LocalTimerManager.this.context);
                Message localMessage = handler
                        .obtainMessage(WHAT_LOCAL_TIMER_RESTORE);
                localMessage.obj = cachedTimers;
                handler.sendMessage(localMessage);
            }
        });
    }

}
