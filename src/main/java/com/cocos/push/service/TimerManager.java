/*
 * Schedules five repeating jobs (app list report, connect, heartbeat, update check, sync), each
 * identified by a timer code from 0 to 4. setTaskAlarm builds the task for a code, replaces any
 * listed task with that code while keeping its backoff level, and arms the next delay.
 * rescheduleTask runs the listed task for a code and re-arms it only if execute returns true,
 * which among these tasks only the heartbeat does. Heartbeats use AlarmManager, and the other
 * codes use delayed MainHandler messages with what set to code + 100.
 */
package com.cocos.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cocos.push.service.network.AppListReporter;
import com.cocos.push.service.notify.ImageLoader;
import com.cocos.push.service.notify.Logger;
import com.cocos.push.service.notify.NetworkState;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Random;

public final class TimerManager {
    private ArrayList<Task> tasks;
    private Context context;
    private static TimerManager instance = null;

    /**
     * getLevel holds the current backoff step, nextDelay advances it and returns the wait in
     * milliseconds, and the result of execute tells rescheduleTask whether to arm another delay.
     */
    public interface Task {
        public int getTimerCode();
        public int getLevel();
        public long nextDelay();
        public boolean execute();
    }

    public final class ConnectTask implements Task {
        private int level = 0;

        public ConnectTask(Context context, int level) {
            this.level = level;
        }

        @Override
        public final int getTimerCode() {
            return 1;
        }

        @Override
        public final int getLevel() {
            return level;
        }

        /**
         * Connect backoff in seconds: level 0 becomes a random 1 to 5, then 10, 15, 20, and 30
         * from then on. Example: level 10 gives 15 and a delay of 15000 ms.
         */
        @Override
        public final long nextDelay() {
            if (level == 0) {
                level = new Random().nextInt(5) + 1;
            } else if (level > 0 && level <= 5) {
                level = 10;
            } else if (level == 10) {
                level = 15;
            } else if (level == 15) {
                level = 20;
            } else {
                level = 30;
            }

            return level * 1000;
        }

        @Override
        public final boolean execute() {
            // Asks for a connection (Message 0) only when the network type is not "none";
            // returning false leaves further tries to another setTaskAlarm call.
            if (NetworkState.getInstance().getType() != "none") {
                Logger.logDebug("start connect");
                MessageDispatcher.dispatch(new Message(0));
            }
            return false;
        }
    }

    public final class HeartbeatTask implements Task {
        private int level = 0;
        private Context context;

        public HeartbeatTask(Context context, int level) {
            this.context = context;
            this.level = level;
        }

        @Override
        public final int getTimerCode() {
            return 2;
        }

        @Override
        public final int getLevel() {
            return level;
        }

        @Override
        public final long nextDelay() {
            // Fixed interval: the value from getHeartbeatInterval times 1000, with the level left
            // unchanged.
            return ImageLoader.getInstance(context).getHeartbeatInterval() * 1000;
        }

        @Override
        public final boolean execute() {
            Logger.logDebug("send heart beat request.");
            if (PushState.connected && PushState.registered) {
                // Sent only while connected and registered, but true is returned either way, so
                // the heartbeat stays armed.
                Packet heartbeatPacket = new Packet(1002, null);
                MessageDispatcher.dispatch(new Message(7,
                        0, 0, heartbeatPacket));
            }
            return true;
        }
    }

    public final class UpdateTask implements Task {
        private int level = 0;
        private Context context;

        public UpdateTask(Context context, int level) {
            this.context = context;
            this.level = level;
        }

        @Override
        public final int getTimerCode() {
            return 3;
        }

        @Override
        public final int getLevel() {
            return level;
        }

        @Override
        public final long nextDelay() {
            // Update check steps through 1, 3, 5, 10, then 30 seconds.
            if (level == 0)
                level = 1;
            else if (level == 1)
                level = 3;
            else if (level == 3)
                level = 5;
            else if (level == 5)
                level = 10;
            else
                level = 30;

            return level * 1000;
        }

        @Override
        public final boolean execute() {
            PushUtils.checkUpdate(context);
            return false;
        }
    }

    public final class ReportTask implements Task {
        private int level = 0;
        private Context context;

        public ReportTask(Context context, int level) {
            this.context = context;
            this.level = level;
        }

        @Override
        public final int getTimerCode() {
            return 0;
        }

        @Override
        public final int getLevel() {
            return level;
        }

        @Override
        public final long nextDelay() {
            // Report steps through 1, 3, 30, 60, then 300 seconds.
            if (level == 0) {
                level = 1;
            } else if (level == 1) {
                level = 3;
            } else if (level == 3) {
                level = 30;
            } else if (level == 30) {
                level = 60;
            } else {
                level = 300;
            }

            return level * 1000;
        }

        @Override
        public final boolean execute() {
            AppListReporter.getInstance(context).reportAppList();
            return false;
        }
    }

    public final class SyncTask implements Task {
        private int level = 0;

        public SyncTask(Context context, int level) {
            this.level = level;
        }

        @Override
        public final int getTimerCode() {
            return 4;
        }

        @Override
        public final int getLevel() {
            return level;
        }

        @Override
        public final long nextDelay() {
            // Sync steps through a random 1 to 5, then 10, 20, 30, then 60 seconds.
            if (level == 0)
                level = new Random().nextInt(5) + 1;
            else if (level > 0 && level <= 5)
                level = 10;
            else if (level == 10)
                level = 20;
            else if (level == 20)
                level = 30;
            else
                level = 60;

            return level * 1000;
        }

        @Override
        public final boolean execute() {
            PushUtils.sync();
            return false;
        }
    }

    /**
     * The first caller's context is kept, and contexts passed later are ignored.
     */
    public static synchronized TimerManager getInstance(Context context) {
        if (instance == null) {
            instance = new TimerManager(context);
        }
        return instance;
    }

    private TimerManager(Context context) {
        tasks = new ArrayList<Task>();
        this.context = context;
    }

    //系统闹钟到时广播 UPDATE，带上 timerCode
    private static PendingIntent alarmIntent(Context context, int alarmCode) {
        // The extra and the request code both carry the value passed in, which is timerCode + 100
        // at every call here (102 for the heartbeat).
        Intent intent = new Intent("com.cocos.push.service.action.UPDATE");
        intent.putExtra("timerCode", alarmCode);
        return PendingIntent.getBroadcast(context, alarmCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void startAlarm(Context context, int timerCode, long time) {
        // Removes a queued handler message for the same code, so only the newest delay stays
        // pending.
        MainHandler.getInstance().removeMessages(timerCode + 100);
        if (timerCode == 2) {
            //心跳用系统闹钟定时，其余用Handler延时消息
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = alarmIntent(context, timerCode + 100);

            // Drops any earlier heartbeat alarm before setting the new one.
            am.cancel(pi);
            // RTC_WAKEUP fires at wall-clock now plus the delay and can wake the device.
            am.set(AlarmManager.RTC_WAKEUP,
                    Calendar.getInstance().getTimeInMillis() + time, pi);
        } else {
            MainHandler.getInstance().sendEmptyMessageDelayed(timerCode
                    + 100, time);
        }
    }

    /**
     * Builds a fresh task for the code with the level of the existing one, swaps it into the list,
     * then moves the level on through nextDelay and arms that delay. Example: a ReportTask at
     * level 3 is replaced by one at level 3, nextDelay moves it to 30, and the trigger fires in
     * 30000 ms. Unknown codes return without scheduling.
     */
    public final synchronized void setTaskAlarm(int timerCode) {
        if (timerCode == -1) return;

        Task existedTask = null;
        if (tasks != null) {
            Iterator<Task> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                Task task = iterator.next();
                if (task.getTimerCode() == timerCode) {
                    existedTask = task;
                    break;
                }
            }
        }
        int nLevel = 0;
        if (existedTask != null) {
            nLevel = existedTask.getLevel();
        }

        Task task = null;
        switch (timerCode) {
            case 0:
                task = new ReportTask(this.context, nLevel);
                break;
            case 1:
                task = new ConnectTask(this.context, nLevel);
                break;
            case 2:
                task = new HeartbeatTask(this.context, nLevel);
                break;
            case 3:
                task = new UpdateTask(this.context, nLevel);
                break;
            case 4:
                task = new SyncTask(this.context, nLevel);
                break;
            default:
                break;
        }
        if (task == null || tasks == null || tasks.contains(task)) {
            return;
        }

        try {
            tasks.add(task);
            if (existedTask != null) {
                tasks.remove(existedTask);
            }

            long duration = task.nextDelay();
            // A non-positive delay, which here can come only from the heartbeat interval, leaves
            // the task listed but unarmed.
            if (duration > 0) {
                startAlarm(this.context, task.getTimerCode(), duration);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes both kinds of pending trigger for every listed task and empties the list, so the
     * next setTaskAlarm for any code starts again from level 0.
     */
    public final synchronized void cancelAllTasks() {
        if (tasks != null) {
            Iterator<Task> iterator = tasks.iterator();
            while(iterator.hasNext()) {
                Task task = iterator.next();
                if (task != null) {
                    Context context = this.context;
                    int timerCode = task.getTimerCode();
                    MainHandler.getInstance().removeMessages(timerCode + 100);
                    if (timerCode == 2) {
                        // 心跳的系统闹钟一并取消
                        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context, timerCode + 100));
                    }
                }
            }
            tasks.clear();
        }
    }

    /**
     * Does nothing if no task with the code is listed, for example after cancelAllTasks. It runs
     * execute, and only on true (the heartbeat) does it compute and arm the next delay; other
     * tasks stay listed with their level unchanged until setTaskAlarm is called for them again.
     */
    public final synchronized void rescheduleTask(int timerCode) {
        if (timerCode == -1) {
            return;
        }

        Task task = null;
        Iterator<Task> iterator = tasks.iterator();
        while (iterator.hasNext()) {
            Task candidate = iterator.next();
            if (candidate.getTimerCode() == timerCode) {
                task = candidate;
                break;
            }
        }

        if (task != null) {
            boolean bResetAlarm = task.execute();
            if (bResetAlarm) {
                long duration = task.nextDelay();
                if (duration > 0) {
                    startAlarm(this.context, task.getTimerCode(), duration);
                }
            }
        }
    }
}
