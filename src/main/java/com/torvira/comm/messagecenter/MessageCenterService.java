/*
 * Android service that polls for messages for each appid it is started with. Each start intent
 * adds its appid to a shared list and launches a new background thread. That thread checks for 3G
 * or Wi-Fi, drops appids that MessageManager has no parameters for, then fetches messages over the
 * network for each remaining appid. Messages with code 1 are stored in MessageManager, and a
 * notification plus a MESSAGE_BROADCAST intent go out when an appid is first added or a fetch
 * returns a non-empty list.
 */
package com.torvira.comm.messagecenter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.torvira.api.bean.Message;
import com.torvira.comm.APNMgr;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 消息中心服务
 */
public class MessageCenterService extends Service {
    private String TAG = "MsgService";

    public static final String PARAMETER = "parameter";
    public static final String MESSAGE = "message";
    private long interval;
    /**
     * 消息广播action
     */
    public static final String MESSAGE_BROADCAST = "android.intent.action.messageCenter";
    /**
     * 用户是否登陆成功
     */
    private boolean checkinOk = false;
    /**
     * 是否一直循环轮询
     */
    public static boolean loopMessage = true;
    /**
     * 是否启动第一次轮询
     */
    public static boolean frist = true;

    private MessageQueueThread mMsgThread;

    // Poll threads read and prune it while onStart adds to it, so each change makes a new copy.
    private CopyOnWriteArrayList<String> arrAppid = new CopyOnWriteArrayList<String>();

    public MessageCenterService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "create MsgServer");
        // MessageManager is set up with this service here, before any onStart, which relies on it
        // for parameters and notifications.
        MessageManager.INSTANCE.InitMessage(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.d("RingKingserviceId:", startId+"");
        Log.d(TAG, "onStart server");
        // A null intent starts no poll.
        if (intent != null) {
            loopMessage = true;
            String appid = intent.getStringExtra(PARAMETER);
            // An intent without an appid still sets loopMessage but returns before any thread is
            // made.
            if (appid == null || appid.equals("")) {
                return;
            }
            // A new appid broadcasts at once from what MessageManager already holds, while a known
            // one only triggers another poll.
            if (!arrAppid.contains(appid)) {
                arrAppid.add(appid);
                setBroadCast(appid);
            }
            // Each valid start spawns its own thread, so several polls may run at once over the
            // same list.
            MessageQueueThread msgThread = new MessageQueueThread();
            msgThread.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null, so the service is driven only by start intents.
        return null;
    }

    class MessageQueueThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Without mobile data or Wi-Fi the poll ends before touching the list.
            if (!APNMgr.INSTANCE.is3GNetwork(MessageCenterService.this)
                    && !APNMgr.INSTANCE.isWifiAvailable(MessageCenterService.this)) {
                return;
            }
            // Pruning first keeps the fetch loop from asking for appids that no longer have
            // parameters.
            removeOverAppId();
            if (arrAppid == null || arrAppid.size() == 0) {
                return;
            }
            // Walks the list as it stood when the loop began, so appids that another poll drops
            // meanwhile are not mixed up.
            for (String appid : arrAppid) {
                Message msg = MessageUtil.getMessageListByNet(
                        MessageCenterService.this, MessageManager.INSTANCE.getParameter(appid));
                if (msg == null) {
                    Log.d(TAG, "msg is null!");
                }
                if (msg != null) {
                    Log.d(TAG, "msg code:" + msg.getCode() + "msg count:" + msg.getCount());
                }
                // Code 1 counts as success: the message is stored even if its list is empty, but
                // the broadcast goes out only for a non-empty list.
                if (msg != null && msg.getCode() == 1) {
                    MessageManager.INSTANCE.addMessage(msg, appid);
                    Log.d(TAG, "add message to neicun!");
                    if (msg.getMessageList() == null || msg.getMessageList().size() == 0) {
                        continue;
                    }
                    setBroadCast(appid);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing loopMessage does not stop poll threads that are already running.
        loopMessage = false;
    }

    private void removeOverAppId() {
        if (arrAppid == null || arrAppid.size() == 0) {
            return;
        }
        // The loop runs over a copy, so removing from arrAppid cannot shift the index it walks.
        ArrayList<String> arr = new ArrayList<String>(this.arrAppid);
        for (int i = 0; i < arr.size(); i++) {
            if (MessageManager.INSTANCE.getParameter(arr.get(i)) == null) {
                arrAppid.remove(arr.get(i));
            }
        }
    }

    private void setBroadCast(String appid) {
        // The unread count is only logged, and the broadcast carries the action alone with no
        // appid or extras.
        int MsgNums = MessageManager.INSTANCE.getNoneReadedMsgNum(appid);
        MessageManager.INSTANCE.sendNotification(appid);
        Intent intent = new Intent();
        intent.setAction(MESSAGE_BROADCAST);
        sendBroadcast(intent);
        Log.d(TAG, "send a msg broadcast!" + MsgNums);
    }
}
