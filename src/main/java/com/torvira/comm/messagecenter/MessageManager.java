/*
 * Process-wide store for the message center. Callers register a request address per appid,
 * received messages are merged per appid without duplicate ids, unread ones are counted, and a
 * status-bar notification shows that count. InitMessage must run before sendNotification, which
 * otherwise does nothing. All methods lock the single instance, so registration, merging and
 * counting from different threads do not interleave.
 */
package com.torvira.comm.messagecenter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.torvira.api.bean.Message;
import com.torvira.api.bean.MessageInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息管理：保存各应用的请求和收到的消息，统计未读数，发通知
 */
public enum MessageManager {
    INSTANCE;

    private static final String CHANNEL_ID = "torvira_message_center";

    private Context mContext;
    /**
     * appid -> 取消息列表的请求地址
     */
    private HashMap<String, String> mParameters = new HashMap<String, String>();
    /**
     * appid -> 该应用收到的消息
     */
    private HashMap<String, ArrayList<MessageInfo>> mMessages = new HashMap<String, ArrayList<MessageInfo>>();

    public synchronized void InitMessage(Context context) {
        Context app = context.getApplicationContext();
        // The application context is kept so the singleton does not hold an Activity after it
        // closes. The passed context is the fallback when no application context is returned.
        mContext = app != null ? app : context;
    }

    /**
     * 登记应用的消息请求地址（完整的GET地址），传null取消登记，服务随后不再轮询该应用
     */
    public synchronized void setParameter(String appid, String parameter) {
        if (parameter == null)
            mParameters.remove(appid);
        else
            mParameters.put(appid, parameter);
    }

    /**
     * @return 该应用登记的请求地址，没有登记时为null
     */
    public synchronized String getParameter(String appid) {
        return mParameters.get(appid);
    }

    /**
     * 保存收到的消息；id已有的消息不重复添加，保留其已读状态
     */
    public synchronized void addMessage(Message msg, String appid) {
        if (msg == null || appid == null)
            return;
        ArrayList<MessageInfo> list = mMessages.get(appid);
        // The appid gets an empty list even when the message carries no items.
        if (list == null) {
            list = new ArrayList<MessageInfo>();
            mMessages.put(appid, list);
        }
        if (msg.getMessageList() == null)
            return;
        for (MessageInfo info : msg.getMessageList()) {
            if (info == null)
                continue;
            boolean exist = false;
            // Matching is a linear scan by id, and items with a null id are always added. Example:
            // with stored ids a and b, incoming b and c add only c.
            if (info.getId() != null) {
                for (MessageInfo old : list) {
                    if (info.getId().equals(old.getId())) {
                        exist = true;
                        break;
                    }
                }
            }
            if (!exist)
                list.add(info);
        }
    }

    /**
     * 未读消息数
     */
    public synchronized int getNoneReadedMsgNum(String appid) {
        int num = 0;
        ArrayList<MessageInfo> list = mMessages.get(appid);
        if (list != null) {
            for (MessageInfo info : list) {
                if (!info.isReaded())
                    num++;
            }
        }
        return num;
    }

    /**
     * 通知栏显示未读消息数；没有未读消息时取消该应用的通知
     */
    public synchronized void sendNotification(String appid) {
        if (mContext == null || appid == null)
            return;
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null)
            return;
        // Each appid has one notification id, so repeated calls replace that app's notification
        // rather than stacking new ones.
        int notifyId = appid.hashCode();
        // Java monitors are reentrant, so calling this synchronized method from inside another one
        // does not block.
        int num = getNoneReadedMsgNum(appid);
        if (num <= 0) {
            nm.cancel(notifyId);
            return;
        }

        CharSequence title = mContext.getApplicationInfo().loadLabel(mContext.getPackageManager());
        String text = "您有" + num + "条未读消息";
        Notification.Builder builder;
        // On API 26 and up the channel is created once, the first time it is missing.
        if (Build.VERSION.SDK_INT >= 26) {
            // 8.0以上需要通知渠道
            if (nm.getNotificationChannel(CHANNEL_ID) == null) {
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息中心",
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(text)
                .setNumber(num)
                .setAutoCancel(true);
        nm.notify(notifyId, builder.build());
    }
}
