/*
 * Keeps one-shot local notification timers, both in storage through ImageLoader and as delayed
 * messages on a Handler. schedule saves a PushSession on the worker thread and then hands it to
 * the handler, which arms a delayed message; restoreCachedTimers reloads stored sessions once and
 * arms them the same way. When a timer fires it is cancelled first. The target package then gets a
 * RECEIVE broadcast if it has a custom receiver, or a notification SHOW broadcast otherwise,
 * unless that app is in the foreground. The static timers list mirrors the armed sessions, so
 * cancel and removeAllForPackage can withdraw their messages.
 */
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

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * first calls getInstance, and that thread must have a Looper. Arming, firing and restore
	 * handling all happen there.
	 */
	private Handler handler;

    private Context context;

    private boolean restored;

    private static LocalTimerManager instance = null;

    /**
     * Sessions currently armed on the handler. Entries are added on the handler thread and removed
     * by cancel and removeAllForPackage on their callers' threads.
     */
    public static volatile ArrayList<PushSession> timers = null;

    private LocalTimerManager(Context context)
    {
        handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case WHAT_SET_LOCAL_TIMER_RESULT:
					// arg1 is 1 only when storing succeeded; a session that was not stored is
					// never armed.
					int added = msg.arg1;
					PushSession session = (PushSession) msg.obj;
					if (added == 1) {
						// The delay is the milliseconds until triggerAt. A triggerAt 60000 ms
						// ahead gives 60000. One 5000 ms in the past gives -5000, which becomes
						// 30000 for a session that shows a notification; otherwise it leads to
						// cancel, which also removes the session from storage.
						long delay = session.getTriggerAt() - (new Date())
								.getTime();
						if (session.isShowNotification() && delay <= 0L)
							delay = 30000L;
						if (delay > 0L) {
							Message message = handler
									.obtainMessage(WHAT_LOCAL_TIMER);
							message.obj = session;
							// Withdrawing any pending message that carries this same object first
							// keeps one session from being armed twice; removeMessages matches obj
							// by identity, so an equal but distinct session is untouched.
							handler.removeMessages(WHAT_LOCAL_TIMER,
									session);
							handler.sendMessageDelayed(message, delay);
							if (timers == null)
								timers = new ArrayList<PushSession>();
							timers.add(session);
						} else {
							cancel(session);
						}
					}
					return;

				case WHAT_LOCAL_TIMER:
					PushSession timer = (PushSession) msg.obj;
					Logger.logError("CCLocalTimerManager handleMessage() localTimer come. ");
					if (timer != null) {
						Logger.logDebug("CCLocalTimerManager handleMessage() localTimer come. "
								+ timer.getTitle()
								+ ", "
								+ timer.getPkg());
						// The timer is withdrawn from the list and from storage before delivery,
						// so it fires at most once, even when the foreground check below drops it.
						cancel(timer);
						if (!TextUtils.isEmpty(timer.getPkg())) {
							// A foreground target app gets nothing for this timer, and since the
							// timer is already cancelled it is not retried.
							if (!PushUtils.isAppInBackground(CCPushService.appContext,
									timer.getPkg())) {
								Logger.logDebug("CCLocalTimerManager handleMessage() Target app is foreground. title="
										+ timer.getTitle());
								return;
							}
							if (PushUtils.hasCustomReceiver(CCPushService.appContext,
									timer.getPkg())) {
								// the target app handles the timer itself
								String customParam = timer.getCustomParam();
								String targetPackage = timer.getPkg();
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
							String title;
							// An empty title falls back to the target app's name.
							if (TextUtils.isEmpty(timer.getTitle()))
								title = PushUtils
										.getAppName(CCPushService.appContext,
												timer.getPkg());
							else
								title = timer.getTitle();
							String text = timer.getContent();
							String customParam = timer.getCustomParam();
							String targetPackage = timer.getPkg();
							Intent intent = new Intent();
							intent.setAction("com.cocos.push.service.action.notification.SHOW");
							// is_local_timer tells the receiver this notification came from a
							// local timer rather than from the server.
							intent.putExtra("is_local_timer", true);
							intent.putExtra("notify_title", title);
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
					// A null or empty result from storage does nothing. Each stored session gets
					// the same delay rule as a new one, measured from one timestamp taken before
					// the loop.
					if (localTimers != null && localTimers.size() > 0) {
						long currentTimestamp = (new Date()).getTime();
						Logger.logDebug("CCLocalTimerManager handleMessage() have cache localtimer. "
								+ localTimers.size());
						if (timers == null)
							timers = new ArrayList<PushSession>();
						for (int j = 0; j < localTimers.size(); j++) {
							PushSession pushSession = localTimers.get(j);
							long delay = pushSession.getTriggerAt()
									- currentTimestamp;
							if (pushSession.isShowNotification() && delay <= 0L)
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
										+ pushSession.getTitle());
							} else {
								Logger.logDebug("CCLocalTimerManager handleMessage() del cache localtimer. "
										+ pushSession.getTitle());
								cancel(pushSession);
							}
						}

						// The loaded list is cleared after use; the armed sessions stay in timers.
						localTimers.clear();
					}
					return;
				}
			}
		};
        this.context = context;
    }

    public static synchronized LocalTimerManager getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new LocalTimerManager(context);
            // The shared timers list is reset only here, when the first instance is built.
            timers = new ArrayList<PushSession>();
        }
        return instance;
    }

    /**
     * Returns at once. Storing happens on the worker thread and arming happens later on the
     * handler thread, so the session appears in timers only after the handler processes the result
     * message.
     */
    public final void schedule(final PushSession session)
    {
        PushUtils.executeInWorkThread(new Runnable() {
            @Override
            public void run() {
                boolean added = ImageLoader.addLocalTimer(LocalTimerManager.this.context,
                        session);
                Message localMessage = handler
                        .obtainMessage(WHAT_SET_LOCAL_TIMER_RESULT);
                localMessage.arg1 = 0;
                localMessage.obj = session;
                if (added)
                    localMessage.arg1 = 1;
                handler.sendMessage(localMessage);
            }
        });
    }

    public final void cancel(final PushSession session)
    {
        if(timers != null && timers.size() > 0)
        {
            for(int i = 0; i < timers.size(); i++)
            {
                PushSession stored = timers.get(i);
                // Two sessions match when their package names are equal and non-null, and custom
                // parameter, title and content are each both null or equal; triggerAt is not
                // compared. Only the first match is removed, and its pending message is withdrawn
                // using the stored object.
                boolean same = session == null && stored == null || session != null && stored != null && session.getPkg() != null && session.getPkg().equals(stored.getPkg()) && (session.getCustomParam() == null && stored.getCustomParam() == null || session.getCustomParam() != null && session.getCustomParam().equals(stored.getCustomParam())) && (session.getTitle() == null && stored.getTitle() == null || session.getTitle() != null && session.getTitle().equals(stored.getTitle())) && (session.getContent() == null && stored.getContent() == null || session.getContent() != null && session.getContent().equals(stored.getContent()));
                if(same)
                {
                    handler.removeMessages(WHAT_LOCAL_TIMER, timers.get(i));
                    timers.remove(i);
                    break;
                }
            }

        }

        // Storage removal is queued whether or not an armed session matched.
        PushUtils.executeInWorkThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.removeLocalTimer(LocalTimerManager.this.context, session);
            }
        });
    }

    public final void removeAllForPackage(final String pkg)
    {
        // Walks backwards so that removing an entry does not shift entries still to be visited;
        // every matching entry has its pending message withdrawn. pkg must not be null.
        if(timers != null)
            for(int i = timers.size() - 1; i >= 0; i--)
                if(pkg.equals(timers.get(i).getPkg()))
                    handler.removeMessages(WHAT_LOCAL_TIMER, timers.remove(i));

        PushUtils.executeInWorkThread(new Runnable() {
            @Override
            public void run() {
                ImageLoader.removeLocalTimers(LocalTimerManager.this.context, pkg);
            }
        });
    }

    /**
     * Only the first call on an instance loads storage; later calls return at once, even if that
     * load found nothing.
     */
    public final void restoreCachedTimers()
    {
        if(restored)
            return; // this process already holds the stored timers, pending
        restored = true;
        PushUtils.executeInWorkThread(new Runnable() {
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
