/*
 * Broadcast receiver that keeps the push service running and shows and handles its notifications,
 * branching on the Intent action. An UPDATE broadcast either restarts the service in this app's
 * package or forwards a timer code to MainHandler. AUTOCHECK and boot completion start the service
 * when PushUtils.getServicePackage finds no package hosting CCPushService. A SHOW broadcast builds
 * a notification whose tap sends a CANCEL broadcast back to this package. The CANCEL branch then
 * removes the notification and copies the tap's extras into a service Intent with command 3.
 */
package com.cocos.push.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cocos.push.service.MainHandler;
import com.cocos.push.service.PushUtils;
import com.cocos.push.service.notify.ImageLoader;
import com.cocos.push.service.notify.Logger;

import java.lang.reflect.Field;

public class CCPushClientReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent){
		// The frequent AUTOCHECK and UPDATE broadcasts are left out of this debug line; an UPDATE
		// is logged below only when it reports a newer version.
		if(intent!=null&&!TextUtils.equals("com.cocos.push.service.action.AUTOCHECK", intent.getAction())&&!TextUtils.equals("com.cocos.push.service.action.UPDATE", intent.getAction())){
			Logger.logDebug("ClientReceiver onReceive " + intent.getAction() +", Package="+context.getPackageName());
		}

		if ("com.cocos.push.service.action.UPDATE".equals(intent.getAction())) {
			boolean isNewer = intent.getBooleanExtra("is_push_version_new", false);
			if(isNewer){
				Logger.logDebug("ClientReceiver onReceive " + intent.getAction() +", Package="+context.getPackageName());
				Logger.logInfo("Current app sdk version is new. restart srvice. " + context.getPackageName() );
				// Stops any service answering cocos.push.service, then starts one explicitly bound
				// to this app's package, so the restarted instance runs from this package.
				context.stopService(new Intent("cocos.push.service"));
				Intent serviceIntent = new Intent("cocos.push.service");
				serviceIntent.setPackage(context.getPackageName());
				context.startService(serviceIntent);	
			}else{
				// -1 means no timer code was sent; any other value goes to the MainHandler
				// singleton as an empty message with that what-code.
				int time = intent.getIntExtra("timerCode", -1);
				if (time != -1) {
					MainHandler.getInstance().sendEmptyMessage(time);
				}
			}
		} else if ("com.cocos.push.service.action.AUTOCHECK".equals(intent.getAction()) || Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			if(PushUtils.getServicePackage(context, "com.cocos.push.service.CCPushService") == null){
				Logger.logDebug("broadcast restart Service 17120");

				context.startService(PushUtils.buildServiceIntent(context));
			}
		}else if("com.cocos.push.service.action.notification.CANCEL".equals(intent.getAction())){

			Logger.logDebug("ClientReceiver onReceive Action=" + intent.getAction()+" begain.");

			try{
				int id;
				// Without a notificationId extra, or with -1, every notification of this app is
				// cancelled, not just the tapped one.
				if(intent.hasExtra("notificationId")){
					id = intent.getIntExtra("notificationId", -1);
				}else{
					id = -1;
				}
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				if(id!=-1){
					notificationManager.cancel(id);
				}else{
					notificationManager.cancelAll();
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}

			Intent serviceIntent = new Intent();
			serviceIntent.setAction("cocos.push.service");
			String pkg = PushUtils.getServicePackage(context, "com.cocos.push.service.CCPushService");
			// Falls back to this app's own package when none hosts CCPushService, so serviceIntent
			// gets an explicit package either way.
			if(pkg==null) pkg = context.getPackageName();

			serviceIntent.setPackage(pkg);
			// Each extra is copied only when present, so the service sees absent values as absent
			// rather than as defaults.
			if(intent.hasExtra("notifyOnClickOpenUrl"))
				serviceIntent.putExtra("notifyOnClickOpenUrl", intent.getStringExtra("notifyOnClickOpenUrl"));
			if(intent.hasExtra("notifyOnClickConfirm"))
				serviceIntent.putExtra("notifyOnClickConfirm", intent.getBooleanExtra("notifyOnClickConfirm", false));
			//PACKAGE
			if(intent.hasExtra("package"))
				serviceIntent.putExtra("package", intent.getStringExtra("package"));
			//APPID
			if(intent.hasExtra("appId"))
				serviceIntent.putExtra("appId", intent.getStringExtra("appId"));
			//msgId
			if(intent.hasExtra("msgId"))
				serviceIntent.putExtra("msgId", intent.getStringExtra("msgId"));
			//CUSTOM PARAM
			if(intent.hasExtra("customParam"))
				serviceIntent.putExtra("customParam", intent.getStringExtra("customParam"));
			if(intent.hasExtra("notificationId"))
				serviceIntent.putExtra("notificationId", intent.getIntExtra("notificationId", 0));

			// The same command value that the SHOW branch puts on its cancel Intent.
			serviceIntent.putExtra("command", 3);
			Logger.logDebug("ClientReceiver onReceive Action=com.cocos.push.service.action.notification.CANCEL end.");
			if(intent.hasExtra("params"))
				serviceIntent.putExtra("params", intent.getStringExtra("params"));
			if(intent.hasExtra("open_app"))
			    serviceIntent.putExtra("open_app", intent.getStringExtra("open_app"));
			context.startService(serviceIntent);
		}else if ("com.cocos.push.service.action.notification.SHOW".equals(intent.getAction())) {
			String notifyTitle = intent.getStringExtra("notify_title");
			String notifyText = intent.getStringExtra("notify_text");
			String notifyAppid = null;
			String notifyMsgid = null;
			String notifyCustomParam = null;
			String packageName = intent.getStringExtra("package");
			// A local timer carries only a custom parameter, while a server push carries an app id
			// and message id; whichever pair does not apply stays null.
			boolean isClock = intent.getBooleanExtra("is_local_timer" , false);
			boolean isConfirm = intent.getBooleanExtra("notify_on_click_confirm", true);

			String openUrl = intent.getStringExtra("notify_on_click_open_url");

			boolean buildDefault = intent.getBooleanExtra("notify_custom_alert", false);
			boolean enableSound = intent.getBooleanExtra("notify_alert_sound", true);
			boolean enableShake = intent.getBooleanExtra("notify_alert_vibrate", true);
			boolean enableDelete = intent.getBooleanExtra("notify_alert_delete", true);

			if(isClock){
				//本地通知, 直接传递过来, 不封装
				notifyCustomParam = intent.getStringExtra("notify_custom_param");
			}else{
				notifyAppid = intent.getStringExtra("notify_Appid");
				notifyMsgid = intent.getStringExtra("notify_Msgid");
			}

			String customIcon = null;

			if(intent.hasExtra("notifyCustomIconUrl")){
				customIcon = intent.getStringExtra("notifyCustomIconUrl");
			}

			Logger.logDebug("Receive push broadcast. notifyTitle=" + notifyTitle + ", current app notifyText= " + notifyText
					+ ", current app notifyAppid= " + notifyAppid + ", current app notifyMsgid= " + notifyMsgid);

			PackageManager manager = context.getPackageManager();
			ApplicationInfo applicationInfo = null;
			try {
				// The notification is built for the package named in the extra. If that package is
				// not installed, nothing is shown.
				applicationInfo = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				int applicationIcon = applicationInfo.icon;
				// A random id in [0, Integer.MAX_VALUE) serves as both notification id and
				// PendingIntent request code. This gives each notification its own PendingIntent,
				// so FLAG_UPDATE_CURRENT does not overwrite the extras of another one.
				int notificationId = (int) (Math.random() * Integer.MAX_VALUE);
				Notification notification = new Notification(applicationIcon, notifyTitle, System.currentTimeMillis());

				Intent cancelIntent = new Intent("com.cocos.push.service.action.notification.CANCEL");
				// The tap broadcast is aimed at this app's package so that the CANCEL branch above
				// receives it.
				cancelIntent.setPackage(context.getPackageName());

				if(!isClock){

					// With custom alerts, sound and vibration defaults are added only when
					// enabled; without them, every default applies.
					if(buildDefault){
						if(!enableSound){
							notification.sound = null;
						}else{
							notification.defaults |= Notification.DEFAULT_SOUND;
						}
						if(!enableShake){
							notification.vibrate = null;
						}else{
							notification.defaults |= Notification.DEFAULT_VIBRATE;
						}
					}else{
						notification.defaults = Notification.DEFAULT_ALL;//-1;
					}

					// flags is assigned, not OR-ed. Auto-cancel removes the notification on tap,
					// while FLAG_NO_CLEAR keeps it when the user clears all.
					if(enableDelete){
						notification.flags = Notification.FLAG_AUTO_CANCEL;
					}else{
						notification.flags = Notification.FLAG_NO_CLEAR;
					} 
					// The URL and confirm flag travel only when a URL is set, and come back in the
					// CANCEL branch as notifyOnClickOpenUrl and notifyOnClickConfirm.
					if(!TextUtils.isEmpty(openUrl)){
						cancelIntent.putExtra("notifyOnClickOpenUrl", openUrl);
						cancelIntent.putExtra("notifyOnClickConfirm", isConfirm);
					}
				}else{
					// Local timers ignore the custom alert and delete options.
					notification.defaults = Notification.DEFAULT_ALL;//-1;
					notification.flags = Notification.FLAG_AUTO_CANCEL; 
				}
				String params = intent.getStringExtra("notify_custom_params");
				String open_app = intent.getStringExtra("notify_open_app");
				cancelIntent.putExtra("command", 3);
				cancelIntent.putExtra("package", packageName);
				cancelIntent.putExtra("appId", notifyAppid);
				cancelIntent.putExtra("msgId", notifyMsgid);
				cancelIntent.putExtra("customParam", notifyCustomParam);
				cancelIntent.putExtra("notificationId", notificationId);
				cancelIntent.putExtra("params", params);
				cancelIntent.putExtra("open_app", open_app);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				// setLatestEventInfo fills notification.contentView with the title, text and tap
				// intent; the icon swap below writes into that view.
				notification.setLatestEventInfo(context, notifyTitle, notifyText, pendingIntent);

				int notificationIcon = 0;
				try {
					//反射出来的是int=int型变量
					Class<?> internalIds = Class.forName("com.android.internal.R$id");
					Field field = internalIds.getField("icon");
					field.setAccessible(true);
					notificationIcon = field.getInt(null);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();

				} catch (IllegalArgumentException e) {
					e.printStackTrace();

				} catch (IllegalAccessException e) {
					e.printStackTrace();

				}


				Bitmap bitmap = null;
				// The custom icon URL is tried first, with the app's own icon as the fallback when
				// loading fails or no URL is given.
				if(!TextUtils.isEmpty(customIcon)){
					bitmap = ImageLoader.loadBitmap(context, customIcon);
				}

				if(bitmap == null){
					bitmap = PushUtils.getAppIcon(context, packageName);
				}

				Logger.logDebug("ClientReceiver show notification. notificationId="+notificationId+", notifyCustomIconUrl="+customIcon);
				try{
					// Any failure here, including a null contentView, skips notify for this
					// notification.
					notification.contentView.setImageViewBitmap(notificationIcon, bitmap);
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.notify(notificationId, notification);
				}catch(Exception ex){
					ex.printStackTrace();
				}finally{
					// The bitmap is recycled after notify returns or fails, and any error from
					// recycling is ignored.
					if(bitmap!=null)
						try{
							bitmap.recycle();
						}catch(Exception ex){}
				}
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
		}
	}
}
