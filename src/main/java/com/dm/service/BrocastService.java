/*
 * Runs a started background service that logs the user into the XMPP connection and turns incoming
 * take-out order messages into notifications. onStartCommand reads bipNo and password from the
 * intent, registers normalListener for normal-type messages, logs in on a worker thread and
 * broadcasts the outcome under Constant.LOGINRESULT. normalListener parses each message body as
 * JSON and hands take-out payloads to dealTakeOut. dealTakeOut fills the shared order field and
 * posts a vibrating notification. Before Android 4.3 the service also asks to run in the
 * foreground.
 */
package com.dm.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.android.util.LogUtil;
import com.evlenor.activity.frame.Constant;
import com.dm.model.Order;
import com.dm.shequ.R;
import com.dm.xmpp.XmppConnection;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

/**
 * 服务
 * 
 */
public class BrocastService extends Service {

    private SharedPreferences settingPerferences;
    private SharedPreferences noAlertPerferences;
    private String noAlertString;

    private ExecutorService executorService;

    /**
     * Static and created lazily in dealTakeOut on first use, so it is shared across service
     * instances and stays set after the service is destroyed.
     */
    public static NotificationManager unReadNotificationManager = null;
    private Notification msgNotification = null;

    private Order order;

    private Context ctx;

    // 震动和铃声
    private boolean vibrate, sound;
    /**
     * Passed to setVibrate for take-out notifications; the values alternate wait and vibrate
     * durations in milliseconds, starting with a wait.
     */
    long[] pattern = {100, 200, 330, 200}; // OFF/ON/OFF/ON...

	@Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LogUtil.i("调试开始");
        ctx = this;
        // Login does network I/O, so it runs on a new thread instead of the main thread; each
        // start command starts its own thread.
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                Intent brocastIntent = new Intent();
                brocastIntent.setAction(Constant.LOGINRESULT);
                try {
                    // A null intent or missing extras throws here and falls into the catch, which
                    // reports result 2.
                    String bipNo = intent.getExtras().getString("bipNo");
                    String password = intent.getExtras().getString("password");
                    // 启动监听服务
                    LogUtil.i("-----------------------启动监听服务开始---------------");
                    // normalListener is added only when isConnectionAvailable() returns false;
                    // when it returns true the listener is taken as already registered.
                    if (!XmppConnection.isConnectionAvailable()) {
                        LogUtil.i("-----------------------添加监听器---------------");
                        XmppConnection.getConnection().addPacketListener(
                                normalListener,
                                new MessageTypeFilter(Message.Type.normal));
                    } else {
                        LogUtil.i("-----------------------已经有监听器---------------");
                    }
                    LogUtil.i("-----------------------启动监听服务结束----------------");
                    LogUtil.i("-----------------------开始登陆------------------------");
                    // Three outcomes: connected but not authenticated logs in and reports 1; not
                    // connected reports 2 and stops the service; connected and authenticated
                    // reports 1 without logging in again.
                    if (XmppConnection.getConnection().isConnected()
                            && !XmppConnection.getConnection().isAuthenticated()) {
                        // If login throws, the catch below reports 2 and stops the service, so
                        // result 1 is put only after login returns.
                        XmppConnection.getConnection().login(bipNo, password);
                        brocastIntent.putExtra("result", 1);
                        LogUtil.i("-----------------------登陆成功------------------------");
                    } else if (!XmppConnection.getConnection().isConnected()) {
                        LogUtil.i("没有连接");
                        brocastIntent.putExtra("result", 2);
                        BrocastService.this.stopSelf();
                        LogUtil.i("-----------------------登陆失败------------------------");
                    } else {
                        LogUtil.i("已经登录，不需要重新登录");
                        brocastIntent.putExtra("result", 1);
                        LogUtil.i("-----------------------登陆成功------------------------");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("-----------------------登陆失败------------------------");
                    brocastIntent.putExtra("result", 2);
                    BrocastService.this.stopSelf();
                }
                // Sent on every path, including the failure paths after stopSelf, so a receiver of
                // Constant.LOGINRESULT always gets a result of 1 or 2.
                BrocastService.this.sendBroadcast(brocastIntent);
            }
        });
        t.start();
        executorService = Executors.newFixedThreadPool(7);
        startForegroundCompat();
        return super.onStartCommand(intent, 1, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i("销毁Service");
    }

    /**
     * 服务消息监听，接收 normal 类型的消息
     */
    PacketListener normalListener = new PacketListener() {

        @Override
        public void processPacket(Packet packet) {
            LogUtil.i("服务收到信息");
            Message message = (Message) packet;
            if (message.getType() == Message.Type.normal) {
                JSONObject info;
                try {
                    // Expects a body of the form {"info": {"type": ..., "msg": {...}}}; a body
                    // that is not JSON or lacks these keys throws into the catch and the packet is
                    // dropped.
                    JSONObject mesJson = new JSONObject(message.getBody());
                    info = mesJson.getJSONObject("info");
                    String messageType = info.getString("type");
                    // Only takeOut leads to further work; the other listed types at most read msg,
                    // so a missing msg throws into the catch, and unknown types are ignored.
                    if (messageType.equals("kuaixin")) {
                        info.getJSONObject("msg");
                    } else if (messageType.equals("zixun")) {
                        // 不处理
                    } else if (messageType.equals("kuaixingroup")) {
                        info.getJSONObject("msg");
                    } else if (messageType.equals("chatReceiptForSend")) {
                        info.getJSONObject("msg");
                    } else if (messageType.equals("sysMsg")) {
                        info.getJSONObject("msg");
                    } else if (messageType.equals("alterGroupName")) {
                        info.getJSONObject("msg");
                    } else if (messageType
                            .equals("deleteGroupsMember")) {
                        info.getJSONObject("msg");
                    } else if (messageType
                            .equals("chatOffLineMsg")) {
                        // 离线消息不处理
                    } else if (messageType.equals("groupOffLineMsg")) {
                        // 离线消息不处理
                    } else if (messageType
                            .equals("alertOffLineMsg")) {
                        // 离线消息不处理
                    } else if (messageType.equals("takeOut")) {
                        JSONObject msgJson = info.getJSONObject("msg");
                        dealTakeOut(msgJson);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }
    };

    /**
     * 外卖单
     */
    private void dealTakeOut(JSONObject msg) {
        // optString gives an empty string for a missing key, so every field is set even when the
        // payload is incomplete; each message replaces the previous order.
        order = new Order();
        order.setShopName(msg.optString("ShopName"));
        order.setOrderID(msg.optString("OrderID"));
        order.setOrderStatues(msg.optString("OrderStatus"));
        order.setOrderTime(msg.optString("OrderTime"));
        order.setDeliverCstName(msg.optString("DeliverCstName"));
        order.setDeliverCstHandTel(msg.optString("DeliverCstHandTel"));
        order.setDeliverProvince(msg.optString("DeliverProvince"));
        order.setDeliverCity(msg.optString("DeliverCity"));
        order.setDeliverAddress(msg.optString("DeliverAddress"));
        order.setTotalPrice(msg.optString("TotalPrice"));
        order.setOrderMemo(msg.optString("OrderMemo"));
        // 通知有新的外卖单
        if (unReadNotificationManager == null) {
            unReadNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // For ShopName A, DeliverCstName B, DeliverCstHandTel 123 and TotalPrice 25 the title is
        // "新外卖单：A" and the text "B 123 ￥25".
        msgNotification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("新外卖单：" + order.getShopName())
                .setContentText(order.getDeliverCstName() + " " + order.getDeliverCstHandTel() + " ￥" + order.getTotalPrice())
                .setVibrate(pattern)
                .build();
        // The notification id is the hash of OrderID, so a second message for the same order
        // replaces its notification while different orders usually get separate entries.
        unReadNotificationManager.notify(order.getOrderID().hashCode(), msgNotification);
    }

    @SuppressWarnings("deprecation")
    private void startForegroundCompat() {
        try {
            // startForeground is called only below API 18, with an empty Notification; on newer
            // versions the service stays in the background, and any exception here is swallowed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                LogUtil.i("startForgroundCompat");
                startForeground(1, new Notification());
            }
        } catch (Exception e) {
        }
    }

}
