/*
 * Keeps a shared whiteboard in sync over RabbitMQ and renders it into bitmaps. Local strokes and
 * commands enter through addMessage, undo, redo, clearAll and clearSelf, and remote ones through
 * the receive thread; both paths meet in addOnlineMsg. That method queues local messages for
 * publishing and sorts drawing messages into an unfinished list (strokes still receiving points)
 * and a finished list. Five worker threads started by start() coordinate through wait/notify on
 * private lock objects: two publishers, one receiver, one that asks the callback for history, and
 * one that repaints fullBitmap from the finished list. Results reach the UI as Handler messages,
 * and shape coordinates are treated as a 2479 by 3508 paper space that is scaled to the target
 * canvas when drawn.
 */
package com.lornenor.whiteboard.msg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.lornenor.whiteboard.entity.MemberBean;
import com.lornenor.whiteboard.entity.WhiteBoardBean;
import com.rabbitmq.client.AuthenticationFailureException;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.QueueingConsumer;
import com.rm.freedrawview.MsgUtils;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds all whiteboard state for one board session. start must run before anything is published or
 * received, and stop ends every worker thread.
 */
public class WhiteBoardManager {
    private static final String TAG = WhiteBoardManager.class.getSimpleName();
    /**
     * Format used for mainBitmap, fullBitmap and the background grid. ARGB_4444 keeps an alpha
     * channel, which the DST_OUT eraser and the clear step rely on, at two bytes per pixel.
     */
    final Bitmap.Config BitmapConfig = Bitmap.Config.ARGB_4444;
    /**
     * When true, the live send thread sleeps one second before each check of its outgoing list, so
     * messages pile up into larger batches.
     */
    private static final Boolean TEST_DELAY_SEND = false;
    /** 纸张对角线长度的一半 */
    public static int PaperRadius = ((int) Math.sqrt(2479 * 2479 + 3508 * 3508)) / 2;

    /**
     * Lets the owner supply history. getHistoryMsg is called on the history thread each time that
     * thread is woken: after the receiver connects or reconnects, and when an up event arrives for
     * a stroke with no matching earlier points.
     */
    public interface WBCallback {
        /** 用于拉取历史消息 */
        public void getHistoryMsg();
    }
    private WBCallback mWBCallback;

    /**
     * Static, so the value read by the most recently constructed instance controls logging for
     * every instance.
     */
    private static boolean isDebug = false;

    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * Logs message traffic under a separate tag, so it can be filtered apart from the lifecycle
     * logs.
     */
    public static void logMsg(String msg) {
        log("wbmsg", msg);
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    /**
     * Every log helper ends here, and nothing is written unless the constructor found the app
     * flagged debuggable.
     */
    public static void log(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, msg);
        }
    }

    /**
     * Reads the default display's current width in pixels; initData uses it to size the single
     * drawing bitmap.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Compares width/height with the paper's 2479/3508 ratio in integer thousandths, so base is
     * 706. A 1920x1080 view gives 1777 and returns true, meaning height limits the fit. A
     * 1080x1920 view gives 562 and returns false. A height of 0 throws ArithmeticException.
     */
    public static boolean isWidthGreaterThanHeight(int width, int height) {
        final int base = 2479 * 1000 / 3508;
        int size = (width * 1000 / height);
        return (size > base);
    }

    /**
     * Draws one message onto canvas, clipped to W by H, and always returns true. Curve and polygon
     * points are scaled from paper units by the side that limits the fit: H/3508 when the canvas
     * is wider than the paper ratio, otherwise W/2479. The points are then shifted by left and
     * top. Arc and oval values are scaled by mZoom instead. Eraser curves here are painted with
     * DST_OUT so that they remove alpha from the bitmap.
     */
    public static boolean onDrawMask(Canvas canvas, float W, float H, int left, int top, Whiteboardmsg.WhiteBoardMsg msg, float mZoom) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rf = new RectF(0, 0, W, H);
        canvas.clipRect(rf);
        // MsgUtils configures draw and line type first; the color, zoom-scaled width and STROKE
        // style set below are applied on top of that.
        MsgUtils.setDrawType(paint, msg);
        MsgUtils.setLineType(paint, msg, mZoom);
        Whiteboardmsg.Paint varPaint = msg.getPaint();
        int msgType = msg.getType().getNumber();
        boolean bIsWipe = MsgUtils.isEraserMsg(msg);
        paint.setColor(varPaint.getColor());
        // Width is stored in paper units; for example, width 10 at zoom 0.5 becomes a 5-pixel
        // stroke.
        paint.setStrokeWidth(varPaint.getWidth() * mZoom);
        paint.setStyle(Paint.Style.STROKE);
        if (msgType == 10100) {// 曲线
            int count = msg.getDrawPoint().getPointCount();
            // A stroke that MsgUtils judges to be a single point is drawn as a dot with drawPoint
            // instead of a path.
            if (MsgUtils.isAPoint(msg.getDrawPoint())) {
                Whiteboardmsg.Point pf = msg.getDrawPoint().getPoint(0);
                float x = 0;
                float y = 0;
                // Worked example: on a 1080x1528 canvas the ratio test gives 706, which is not
                // above 706, so the width branch runs. Paper point (2479, 1000) then maps to
                // (1080, about 435.7) before the offset is added.
                if (isWidthGreaterThanHeight((int) W, (int) H)) {
                    x = pf.getX() * H / 3508;
                    y = pf.getY() * H / 3508;
                }else {
                    x = pf.getX() * W / 2479;
                    y = pf.getY() * W / 2479;
                }
                // For pen type 2, MITER joins, BUTT caps and no path effect make drawPoint render
                // a square dot sized by the stroke width.
                if (msg.getPaint().getPenType().getNumber() == 2) {
                    paint.setStrokeJoin(Paint.Join.MITER);
                    paint.setStrokeCap(Paint.Cap.BUTT);
                    paint.setPathEffect(null);
                }
                if (bIsWipe) {
                    // DST_OUT clears destination alpha wherever the paint lands, so the eraser
                    // exposes whatever is drawn beneath this bitmap. The xfermode is removed
                    // afterwards so later drawing with this paint composites normally.
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    canvas.drawPoint(x + left, y + top, paint);
                    paint.setXfermode(null);
                } else {
                    canvas.drawPoint(x + left, y + top, paint);
                }
            } else {
                // A path is built only for two or more points; a stroke with fewer points that
                // isAPoint rejects draws nothing.
                if (count > 1) {
                    Path path = new Path();
                    for (int j = 0; j < count; j++) {
                        Whiteboardmsg.Point pf = msg.getDrawPoint().getPoint(j);
                        float x = 0;
                        float y = 0;
                        if (isWidthGreaterThanHeight((int) W, (int) H)) {
                            x = pf.getX() * H / 3508;
                            y = pf.getY() * H / 3508;
                        }else {
                            x = pf.getX() * W / 2479;
                            y = pf.getY() * W / 2479;
                        }
                        if (j == 0) {
                            path.moveTo(x + left, y + top);
                        } else {
                            path.lineTo(x + left, y + top);
                        }
                    }
                    if (bIsWipe) {
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        canvas.drawPath(path, paint);
                        paint.setXfermode(null);
                    } else {
                        canvas.drawPath(path, paint);
                    }
                }
            }
        } else if (msgType == 10101) {// 多边形
            int count = msg.getDrawPoint().getPointCount();
            Path path = new Path();
            for (int j = 0; j < count; j++) {
                Whiteboardmsg.Point pf = msg.getDrawPoint().getPoint(j);
                float x = 0;
                float y = 0;
                if (isWidthGreaterThanHeight((int) W, (int) H)) {
                    x = pf.getX() * H / 3508;
                    y = pf.getY() * H / 3508;
                }else {
                    x = pf.getX() * W / 2479;
                    y = pf.getY() * W / 2479;
                }
                if (j == 0) {
                    path.moveTo(x + left, y + top);
                } else {
                    path.lineTo(x + left, y + top);
                }
            }
            // The closed outline is filled with the fill color first and then stroked with the
            // line color, so the border sits on top of the fill.
            path.close();
            paint.setColor(varPaint.getFillColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);
            paint.setColor(varPaint.getColor());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);

        } else if (msgType == 10102) {// 圆弧
            Whiteboardmsg.DrawArc drawAr = msg.getDrawArc();
            paint.setAntiAlias(true);
            float x = drawAr.getCenter().getX() * mZoom + left;
            float y = drawAr.getCenter().getY() * mZoom + top;
            // The zoomed radius is truncated to whole pixels; for example, radius 25 at zoom 0.43
            // gives 10.75, which becomes 10.
            float rad = (int) (drawAr.getRadius() * mZoom);
            rf.set(x - rad, y - rad, x + rad, y + rad);
            paint.setColor(varPaint.getFillColor());
            paint.setStyle(Paint.Style.FILL);
            // A getUseCenter() value of 1 draws a wedge through the centre; any other value draws
            // an open arc. The fill pass and the stroke pass share the same bounds.
            canvas.drawArc(rf, drawAr.getStartAngle(), drawAr.getSweepAngle(), drawAr.getUseCenter() == 1, paint);
            paint.setColor(varPaint.getColor());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawArc(rf, drawAr.getStartAngle(), drawAr.getSweepAngle(), drawAr.getUseCenter() == 1, paint);

        } else if (msgType == 10103) {// 椭圆
            Whiteboardmsg.DrawOval drawOval = msg.getDrawOval();
            Whiteboardmsg.Rect rectF = drawOval.getRect();
            paint.setAntiAlias(true);
            int mx = (int) ((rectF.getLeft() + rectF.getRight()) * mZoom / 2);
            int my = (int) ((rectF.getTop() + rectF.getBottom()) * mZoom / 2);
            // The rotation is reduced modulo 180 because an ellipse looks the same after a half
            // turn; for example, 270 degrees becomes 90. The canvas is rotated about the zoomed
            // centre and restored afterwards, so later shapes are not rotated.
            int rotate = ((int) drawOval.getRotateAngle()) % 180;
            if (rotate != 0) {
                canvas.save();
                canvas.rotate(rotate, mx + left, my + top);
            }
            rf.set((rectF.getLeft() + left) * mZoom, (rectF.getTop() + top) * mZoom, (rectF.getRight() + left) * mZoom, (rectF.getBottom() + top) * mZoom);
            paint.setColor(varPaint.getFillColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawOval(rf, paint);
            paint.setColor(varPaint.getColor());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawOval(rf, paint);
            if (rotate != 0) {
                canvas.restore();
            }
        }
        return true;
    }

    /**
     * Hold the view size last passed to resetPaintBoardSize, reshaped there to the paper's aspect
     * ratio.
     */
    private int paintViewWidth = 9;
    private int paintViewHeight = 16;
    /**
     * MIN_ZOOM is the fit-to-view scale from paper units to pixels and is recomputed by
     * resetPaintBoardSize. MAX_ZOOM is one pixel per paper unit.
     */
    public float MIN_ZOOM = 0.2f;//缩小显示时，白板的显示比
    public float MAX_ZOOM = 1.0f;

    /**
     * Fits the paper into a w by h view: the height limits the fit when the view is wider than the
     * paper ratio, otherwise the width does. Example 1080x1920: the width fits, the height becomes
     * 1080*3508/2479 = 1528, MIN_ZOOM is about 0.436 and the thumbnail is 540x764. mZoom is
     * replaced only while it still holds its initial 2.0, so a zoom set after that survives a
     * resize.
     */
    public void resetPaintBoardSize(int w, int h) {
        paintViewWidth = w;
        paintViewHeight = h;
        int width = paintViewWidth;
        int height = paintViewHeight;
        if (isWidthGreaterThanHeight(width, height)) {
            width = paintViewHeight * 2479 / 3508;
            height = paintViewHeight;
        } else {
            width = paintViewWidth;
            height = paintViewWidth * 3508 / 2479;
        }
        MIN_ZOOM = width / 2479f;
        if (mZoom == 2.0f) {
            mZoom = MIN_ZOOM;
        }
        MAX_ZOOM = 2479 / 2479f;

        // 按纸张比例调整绘制区域宽高
        if (isWidthGreaterThanHeight(paintViewWidth, paintViewHeight)) {
            paintViewHeight = paintViewHeight;
            paintViewWidth = paintViewHeight * 2479 / 3508;
        } else {
            paintViewWidth = paintViewWidth;
            paintViewHeight = paintViewWidth * 3508 / 2479;
        }

        // 设置缩略图大小
        thumbViewWidth = paintViewWidth / 2;
        // The thumbnail is half the fitted board size on each side.
        thumbViewHeight = paintViewHeight / 2;
    }

    private int thumbViewWidth = 9;
    private int thumbViewHeight = 16;

    public int getThumbViewWidth() {
        return thumbViewWidth;
    }

    public int getThumbViewHeight() {
        return thumbViewHeight;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private Handler handler;

    /**
     * Toggles between fit-to-view and full scale using exact float comparison. At MIN_ZOOM it
     * switches to MAX_ZOOM; any other value, including the initial 2.0, switches to MIN_ZOOM. The
     * context is not read, and the method always returns true.
     */
    public boolean zoomOriginal(Context mContext) {
        if(mZoom == MIN_ZOOM){
            mZoom = MAX_ZOOM;
        }else{
            mZoom = MIN_ZOOM;
        }
        return true;
    }

    /**
     * Each worker field is null while its thread is not running. The start methods skip a field
     * that is non-null, and each thread clears its own field when its loop ends, so start can
     * launch it again.
     */
    private Thread sendThread;
    private Thread sendCacheThread;
    private Thread recvThread;
    private Thread getHistoryMsgThread;
    private Thread resetBitmapThread;
    /**
     * Stop flag read by every worker loop. stop sets it, and so does a worker that hits an
     * authentication failure (or, in the receiver, an unknown host), which ends all workers.
     */
    private boolean isStoped = false;
    private String onlineExchangeName;
    private String onlineRoutingKey;
    private String offlineQueueName;

    /**
     * The history and repaint threads are started before the receiver because the receiver
     * notifies them after it connects. A notify sent while no thread is waiting on the lock is not
     * remembered.
     */
    public void start() {
        isStoped = false;

        startgetHistoryMsgThread();
        startResetBitmapThread();

        startSendCacheThread();
        startSendThread();
        startRecvThread();
    }

    /**
     * Clears the handler first so no further UI messages are posted, then sets the stop flag and
     * interrupts each thread. The interrupt breaks a pending wait() or nextDelivery with an
     * exception, which lets each loop see the flag and exit.
     */
    public void stop() {
        handler = null;
        isStoped = true;
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }
        if (sendCacheThread != null) {
            sendCacheThread.interrupt();
            sendCacheThread = null;
        }
        if (recvThread != null) {
            recvThread.interrupt();
            recvThread = null;
        }
        if (getHistoryMsgThread != null) {
            getHistoryMsgThread.interrupt();
            getHistoryMsgThread = null;
        }
        if (resetBitmapThread != null) {
            resetBitmapThread.interrupt();
            resetBitmapThread = null;
        }
    }

    /**
     * Points the factory at the board's broker; an empty virtual host leaves the factory's default
     * in place. Connect, handshake and shutdown each time out after 5 seconds, which bounds how
     * long a worker blocks before it reports a failure and retries.
     */
    private void setupConnectionFactory(ConnectionFactory factory) {
        if (!TextUtils.isEmpty(getMqVHost())) {
            factory.setVirtualHost(getMqVHost());
        }
        factory.setHost(getMqHost());
        factory.setPort(getMqPort());

        factory.setUsername(getMqUser());
        factory.setPassword(getMqPass());

        factory.setConnectionTimeout(5000);
        factory.setHandshakeTimeout(5000);
        factory.setShutdownTimeout(5000);
    }

    /**
     * Each connection getter reads the current board bean and uses built-in defaults only when
     * that field is null. The port is parsed from text, so a non-numeric value throws
     * NumberFormatException inside the worker's try block and is treated like any other connection
     * failure.
     */
    private int getMqPort() {
        return whiteBoardBean != null ? Integer.valueOf(whiteBoardBean.mBoardMQPort) : 5672;
    }

    private String getMqVHost() {
        return whiteBoardBean != null ? whiteBoardBean.mVHost : "/";
    }

    private String getMqHost() {
        return whiteBoardBean != null ? whiteBoardBean.mBoardMQHost : "203.0.113.10";
    }

    private String getMqUser() {
        return whiteBoardBean != null ? whiteBoardBean.mBoardMQAccount : "recv";
    }

    private String getMqPass() {
        return whiteBoardBean != null ? whiteBoardBean.mBoardMQPwd : "<MQ_PASSWORD>";
    }

    /**
     * Publisher for live messages. It connects, declares the fanout exchange, then drains
     * sendOnlineMsgList in batches, waiting on lockSendOnlineMsg while the list is empty;
     * addOnlineMsg wakes it. Any exception closes the channel and connection, reports to the
     * handler, sleeps 5 seconds and reconnects, unless the stop flag is set.
     */
    public void startSendThread() {
        if (sendThread != null) {
            return;
        }
        sendThread = new Thread(() -> {
            log("send thread start. " + WhiteBoardManager.this);
            while (!isStoped) {
                Connection conn = null;
                Channel ch = null;
                try {
                    ConnectionFactory factory = new ConnectionFactory();
                    setupConnectionFactory(factory);
                    conn = factory.newConnection();
                    ch = conn.createChannel();
                    // A fanout exchange copies each message to every bound queue and ignores the
                    // routing key, so every connected receiver on the board gets each batch.
                    ch.exchangeDeclare(onlineExchangeName, "fanout");

                    while (!isStoped) {
                        if (TEST_DELAY_SEND) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The lock is held while publishing, so callers of addOnlineMsg block
                        // until the batch is sent. All pending messages go out as one
                        // WhiteBoardMsgList, and the list is cleared only after basicPublish
                        // returns, so a failed publish leaves them queued for the next connection.
                        synchronized (lockSendOnlineMsg) {
                            if (sendOnlineMsgList.size() > 0) {

                                Whiteboardmsg.WhiteBoardMsgList msgList = MsgUtils.newMsgList(sendOnlineMsgList);
                                log("send thread send message. msg count: " + msgList.getMessagesCount());
                                ch.basicPublish(onlineExchangeName, onlineRoutingKey,
                                        null, msgList.toByteArray());
                                sendOnlineMsgList.clear();
                            } else {
                                lockSendOnlineMsg.wait();//等待唤醒
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A stop during wait() arrives here as InterruptedException; checking the flag
                    // first ends the thread without posting an error.
                    if (isStoped) break;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        // An authentication failure sets the stop flag, which ends every worker,
                        // and posts what 403 with no text. Other errors post what 20000 with the
                        // exception text, and the loop retries.
                        if (ex instanceof AuthenticationFailureException) {
                            isStoped = true;
                            msg.what = 403;
                        } else {
                            msg.what = 20000;// 发送失败
                            msg.obj = "发送 " + ex.getMessage();
                        }
                        handler.sendMessage(msg);
                    }
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (ch != null) {
                        try {
                            ch.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        try {
                            conn.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            sendThread = null;
            log("send thread end. " + WhiteBoardManager.this);
        });
        sendThread.start();
    }

    /**
     * Server-adjusted time at which the receive thread started. It is passed to the undo/redo
     * counters and, by clearSelf, as the command's destObj.
     */
    private long startRecvOnlineMsgTime;

    /**
     * Receiver: binds a new server-named queue to the board's fanout exchange and applies each
     * incoming batch. A queue from the no-argument queueDeclare() is exclusive and auto-deleted,
     * so messages published while this client is disconnected never reach it. After each
     * successful connect the thread therefore wakes the history thread to pull history.
     */
    private void startRecvThread() {
        if (recvThread != null) {
            return;
        }
        recvThread = new Thread(() -> {
            startRecvOnlineMsgTime = getCurrentMsgTime();
            log("recv thread start. " + WhiteBoardManager.this);
            // 1: 首次连接，2: 接收失败后重连
            int whatFail = 1;
            while (!isStoped) {
                Connection conn = null;
                Channel ch = null;
                try {
                    ConnectionFactory factory = new ConnectionFactory();
                    setupConnectionFactory(factory);
                    conn = factory.newConnection();
                    ch = conn.createChannel();
                    ch.exchangeDeclare(onlineExchangeName, "fanout");
                    String queueName = ch.queueDeclare().getQueue();
                    ch.queueBind(queueName, onlineExchangeName, onlineRoutingKey);

                    QueueingConsumer consumer = new QueueingConsumer(ch);
                    // Auto-acknowledge mode: the broker treats each delivery as handled as soon as
                    // it is sent.
                    ch.basicConsume(queueName, true, consumer);
                    // whatFail is 1 on the first connect and 2 after a receive failure. In both
                    // cases this block records getHistoryTime and wakes the history thread; only
                    // after a failure does it also post what 20003 and pause 2 seconds. Setting
                    // whatFail to 0 limits this to once per connection.
                    if (whatFail > 0) {
                        if (whatFail == 2) {
                            Message msg = handler.obtainMessage();
                            msg.what = 20003;// 重新开始接收
                            msg.sendToTarget();
                            Thread.sleep(2000);
                        }

                        // Marks when live reception resumed; recvOffLineMsg passes this time to
                        // resetOfflineMsgList together with the fetched history.
                        getHistoryTime = getCurrentMsgTime();

                        synchronized (lockgetHistoryMsgChanged) {
                            lockgetHistoryMsgChanged.notifyAll();// 唤醒拉取历史消息线程
                        }
                        whatFail = 0;
                    }
                    while (!isStoped) {
                        // Blocks until a delivery arrives; the interrupt from stop breaks it with
                        // an exception.
                        QueueingConsumer.Delivery delivery = consumer.nextDelivery();// 堵塞，没有消息就在这等着

                        // When there is no handler, as after stop, deliveries are consumed and
                        // dropped.
                        if (handler == null) {
                            continue;
                        }

                        byte[] body = delivery.getBody();
                        if (body != null) {
                            Whiteboardmsg.WhiteBoardMsgList msgList = MsgUtils.byte2MsgList(body);
                            if (msgList != null && msgList.getMessagesCount() > 0) {
                                int result = 0;
                                for (int i = 0; i < msgList.getMessagesCount(); i ++) {
                                    Whiteboardmsg.WhiteBoardMsg msg = msgList.getMessages(i);

                                    // Messages carrying this user's own uid are skipped because
                                    // the local copy was already applied when addMessage handled
                                    // it.
                                    if (msg.getUid().equals(memberBean.mUserID)) {
                                        continue;
                                    }

                                    logMsg("recv thread message. msg: " + msgList);
                                    // isElse is false, so remote messages are applied locally but
                                    // not queued for sending again. The result bits of all
                                    // messages in the batch are ORed together so the repaint and
                                    // the UI notice happen once per batch.
                                    result |= addOnlineMsg(msg, false);
                                }
                                checkResetBitmapAndNotify(result);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        // Both an authentication failure and an unknown host stop every worker and
                        // post 403. Other errors post 20001 and set whatFail to 2 so the next
                        // connect pulls history again.
                        if (ex instanceof AuthenticationFailureException || ex instanceof UnknownHostException) {
                            isStoped = true;
                            msg.what = 403;
                        } else {
                            msg.what = 20001;// 接收失败
                            msg.obj = "接收 " + ex.getMessage();
                            whatFail = 2;
                        }
                        handler.sendMessage(msg);
                    }
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (ch != null) {
                        try {
                            ch.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        try {
                            conn.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            recvThread = null;
            log("recv thread end. " + WhiteBoardManager.this);
        });
        recvThread.start();
    }

    // 结果掩码: 1 可见列表变化, 2 位图变化, 4 需要重绘位图
    private void checkResetBitmapAndNotify(int result) {
        // Acts on the bit mask from addOnlineMsg. With bit 4 set, a full background repaint is
        // requested, and that repaint posts the bitmap change itself, so only the list-change bit
        // 1 is forwarded here; for example, 5 repaints and sends 1. Without bit 4, any nonzero
        // mask is forwarded unchanged; for example, 3 sends 3.
        if ((result & 4) == 4) {
            notifyResetBitmap();
            if ((result & 1) == 1) {
                sendChangedMsg(1);
            }
        } else if (result > 0) {
            sendChangedMsg(result);
        }
    }

    /**
     * Publisher for the board's stored copy. It declares a named queue that is not durable,
     * exclusive or auto-deleted, and publishes batches from sendOfflineMsgList through the default
     * exchange, which routes by queue name. Only completed strokes and commands are queued for it,
     * never in-progress points. Failures are retried every 5 seconds, as in the live sender.
     */
    private void startSendCacheThread() {
        if (sendCacheThread != null) {
            return;
        }
        sendCacheThread = new Thread(() -> {
            log("send cache thread start. " + WhiteBoardManager.this);

            while (!isStoped) {
                Connection conn = null;
                Channel ch = null;

                try {
                    ConnectionFactory factory = new ConnectionFactory();
                    setupConnectionFactory(factory);
                    conn = factory.newConnection();
                    ch = conn.createChannel();

                    ch.queueDeclare(offlineQueueName, false, false, false, null);

                    ArrayList<Whiteboardmsg.WhiteBoardMsg> msgList = new ArrayList<>();
                    while (!isStoped) {
                        synchronized (lockSendOfflineMsg) {
                            if (sendOfflineMsgList.size() > 0) {

                                Whiteboardmsg.WhiteBoardMsgList list = MsgUtils.newMsgList(sendOfflineMsgList);

                                log("send thread send cache message. msg count: " + list.getMessagesCount());
                                ch.basicPublish("", offlineQueueName,
                                        null, list.toByteArray());
                                sendOfflineMsgList.clear();
                            } else {
                                // Sleeps until addOnlineMsg or add2UnfinishedList queues a
                                // completed message and notifies this lock.
                                lockSendOfflineMsg.wait();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    if (isStoped) break;
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        if (ex instanceof AuthenticationFailureException) {
                            isStoped = true;
                            msg.what = 403;
                        } else {
                            msg.what = 20000;// 发送失败
                            msg.obj = "发送 cache " + ex.getMessage();
                            handler.sendMessage(msg);
                        }
                    }
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (ch != null) {
                        try {
                            ch.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        try {
                            conn.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            sendCacheThread = null;
            log("send cache thread end. " + WhiteBoardManager.this);
        });
        sendCacheThread.start();
    }

    /**
     * Entry point for a locally produced message: applies it, queues it for publishing, and
     * refreshes the UI or requests a repaint as the result mask requires.
     */
    public void addMessage(Whiteboardmsg.WhiteBoardMsg msg) {
        checkResetBitmapAndNotify(addOnlineMsg(msg, true));
    }

    // 线程同步锁
    private final Object lockMsgChanged = new Object();
    /**
     * lockMsgChanged guards allMsgList, unfinishedMsgList, finishedMsgList and drawing into
     * fullCanvas. The two send locks guard their outgoing lists and also wake the publishers. The
     * history and reset locks only carry wake-ups to their threads.
     */
    private final Object lockSendOnlineMsg = new Object();
    private final Object lockSendOfflineMsg = new Object();
    private final Object lockgetHistoryMsgChanged = new Object();
    private final Object lockResetBitmap = new Object();


    /**
     * Stores the board's broker settings and syncs the clock offset to the bean's server time. The
     * board name serves as both the live fanout exchange and the stored-message queue, with an
     * empty routing key. The worker threads read these fields each time they connect.
     */
    public void setWhiteBoardBean(WhiteBoardBean bean) {
        whiteBoardBean = bean;
        syncServerTime(bean.mServerTime);
        onlineExchangeName = bean.mBoardMQName;
        onlineRoutingKey = "";
        offlineQueueName = bean.mBoardMQName;
    }

    private WhiteBoardBean whiteBoardBean = new WhiteBoardBean();
    private MemberBean memberBean = new MemberBean();

    public MemberBean getMemberBean() {
        return memberBean;
    }

    public void setMemberBean(MemberBean memberBean) {
        this.memberBean = memberBean;
    }

    /**
     * Reads the debuggable flag into the static isDebug and, through initData, switches to
     * single-bitmap mode sized to the screen width.
     */
    public WhiteBoardManager(Context ctx, WBCallback wbCallback) {
        mWBCallback = wbCallback;
        isDebug = (ctx.getApplicationInfo() != null && (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        this.initData(ctx);
    }

    /**
     * In single-bitmap mode fullBitmap is the only drawing surface. It is scaled by oneBitmapZoom
     * (screen width over 2479), and mZoom does not affect it.
     */
    private boolean useOneBitmap = false;
    private float oneBitmapZoom = 1 / 2f;

    public void initData(Context ctx) {
        useOneBitmap = true;
        // For example, a 1080-pixel-wide screen gives about 0.436, which makes fullBitmap 1080 by
        // 1528.
        oneBitmapZoom = getScreenWidth(ctx) / 2479f;
    }

    /**
     * Paper size in pixels at the current zoom; while mZoom still holds its initial 2.0, this
     * gives 4958 by 7016.
     */
    public int getmPaperWidth() {
        return (int) (2479 * mZoom);
    }

    public int getmPaperHeight() {
        return (int) (3508 * mZoom);
    }

    /**
     * Returns true only when both ids are non-empty and equal, so an unset own id never matches
     * any stroke.
     */
    public boolean isSelfDraw(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        if (TextUtils.isEmpty(memberBean.mUserID)) {
            return false;
        }
        return uid.equals(memberBean.mUserID);
    }

    /**
     * Starts at 2.0, which resetPaintBoardSize treats as not yet set and replaces with MIN_ZOOM.
     */
    private float mZoom = 2.0f;

    /**
     * Reciprocal of mZoom, i.e. paper units per pixel; for example, mZoom 0.5 gives 2.
     */
    public float getZoom() {
        return 1 / getMainZoom();
    }

    public void setZoom(float zoom) {
        this.mZoom = zoom;
    }

    public float getMainZoom() {
        return mZoom;
    }

    /**
     * A value of 1 selects Pencil; any other value, including the default 2, selects MarkPen.
     */
    private int penType = 2;

    public void setPenType(int penType) {
        this.penType = penType;
    }

    public Whiteboardmsg.PenType getMsgPenType() {
        if (penType == 1) {
            return Whiteboardmsg.PenType.Pencil;
        } else {
            return Whiteboardmsg.PenType.MarkPen;
        }
    }

    /**
     * Both counts come from finishedMsgList for this user, with the receive start time passed
     * along as the reference.
     */
    public int getUndoCount() {
        return finishedMsgList.getUndoCount(startRecvOnlineMsgTime, memberBean.mUserID);
    }

    public int getRedoCount() {
        return finishedMsgList.getRedoCount(startRecvOnlineMsgTime, memberBean.mUserID);
    }

    /**
     * Always posts what 10001; the what argument appears only in the log line. arg1 carries the
     * change mask.
     */
    private void sendMsg(int what, int arg1) {
        if (handler != null) {
            log("MsgWhatMsgListChanged what: " + what + " mode: " + arg1);
            Message msg = handler.obtainMessage();
            msg.what = 10001;// 消息列表变化
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }

    /**
     * When the repaint bit 4 is set, bit 2 is added as well, so 4 is sent as 6 and 5 as 7. A zero
     * mask sends nothing.
     */
    private void sendChangedMsg(int result) {
        if (result > 0) {
            sendMsg(10001, (result & 4) == 4 ? result | 2 : result);
        }
    }

    /**
     * Asks finishedMsgList which of this user's messages to undo; an id of 0 or below means there
     * is nothing to undo. The Undo command then goes through addOnlineMsg as a local message, so
     * it is also published and stored.
     */
    public void undo() {
        long msgId = finishedMsgList.getUndoMsgId(memberBean.mUserID);
        if (msgId > 0) {
            checkResetBitmapAndNotify(addOnlineMsg(MsgUtils.newMsg(this, Whiteboardmsg.TypeCommand.Undo, msgId), true));
        }
    }

    public void redo() {
        long msgId = finishedMsgList.getRedoMsgId(memberBean.mUserID);
        if (msgId > 0) {
            checkResetBitmapAndNotify(addOnlineMsg(MsgUtils.newMsg(this, Whiteboardmsg.TypeCommand.Redo, msgId), true));
        }
    }

    /**
     * Goes through addMessage so the command is published; applying it locally also empties
     * allMsgList.
     */
    public void clearAll() {
        addMessage(MsgUtils.newMsg(this, Whiteboardmsg.TypeCommand.ClearAll));
    }

    private long getStartRecvOnlineMsgTime() {
        return startRecvOnlineMsgTime;
    }

    /**
     * Builds a ClearSelf command stamped with server-adjusted time as both its id and its time.
     * destObj is 0 when the user's own strokes are included, otherwise the receive start time;
     * finishedMsgList.clearSelfMsg reads that value. The paper size 2479 by 3508 is attached to
     * the message.
     */
    public void clearSelf(boolean includeMyselfDraw) {
        Whiteboardmsg.WhiteBoardMsg.Builder builder = Whiteboardmsg.WhiteBoardMsg.newBuilder();
        long now = getCurrentMsgTime();
        builder.setMsgId(now);
        builder.setTime(now);
        builder.setType(Whiteboardmsg.TypeCommand.ClearSelf);
        builder.setUid(getMemberBean().mUserID);
        builder.setUserInfo(getMemberBean().mNickName);
        builder.setDestObj(includeMyselfDraw ? 0 : getStartRecvOnlineMsgTime());

        Whiteboardmsg.Size.Builder size = Whiteboardmsg.Size.newBuilder();
        size.setW(2479);
        size.setH(3508);
        builder.setSize(size);
        checkResetBitmapAndNotify(addOnlineMsg(builder.build(), true));
    }

    /**
     * Merges a fetched history batch on a new thread so the caller does not block. Under
     * lockMsgChanged, finishedMsgList is rebuilt from the batch, allMsgList and getHistoryTime,
     * and then the repaint thread is woken. A null or empty batch changes nothing.
     */
    public void recvOffLineMsg(Whiteboardmsg.WhiteBoardMsgList msgList) {
        Thread dealOfflineMsg = new Thread(() -> {
            if (msgList != null && msgList.getMessagesCount() > 0) {

                synchronized (lockMsgChanged) {
                    finishedMsgList.resetOfflineMsgList(msgList, allMsgList, getHistoryTime);
                }
                notifyResetBitmap();
            }
        });
        dealOfflineMsg.start();
    }

    private void addDrawMsg2MsgList(Whiteboardmsg.WhiteBoardMsg msg, ArrayList<Whiteboardmsg.WhiteBoardMsg> list) {
        addDrawMsg2MsgList(msg, list, -1);
    }

    /**
     * An index outside 0..size-1, such as -1, appends the message; otherwise it is inserted at
     * that index and later entries shift right.
     */
    private void addDrawMsg2MsgList(Whiteboardmsg.WhiteBoardMsg msg, ArrayList<Whiteboardmsg.WhiteBoardMsg> list, int index) {
        if (index < 0 || index >= list.size()) {
            list.add(msg);
        } else {
            list.add(index, msg);
        }
    }

    /**
     * Forwards with Long.MAX_VALUE as the index limit, so the whole list is drawn.
     */
    public boolean onDraw(WhiteBoardManager wbManager,
                          Canvas canvas, float canvasW, float canvasH, int left, int top,
                          ArrayList<Whiteboardmsg.WhiteBoardMsg> msgList, float mZoom, boolean bIsWipe, int range) {
        return onDraw(wbManager, canvas, canvasW, canvasH, left, top, msgList, mZoom, true, range, Long.MAX_VALUE);
    }

    /**
     * Draws msgList in order onto one reused Paint and canvas, using the same scaling rules as
     * onDrawMask, and logs the time taken. maxIndex stops drawing early: with maxIndex 2 and five
     * messages, indices 0 to 2 are drawn and the call returns false. A true result means the whole
     * list was drawn. Eraser curves get no DST_OUT here, and the line type is set per shape
     * instead of once up front.
     */
    public boolean onDraw(WhiteBoardManager wbManager,
                          Canvas canvas, float canvasW, float canvasH, int left, int top,
                          ArrayList<Whiteboardmsg.WhiteBoardMsg> msgList, float mZoom, boolean bIsWipe,
                          int range, long maxIndex) {


        // 统计绘制耗时
        long starTime = System.currentTimeMillis();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rf = new RectF(0, 0, canvasW, canvasH);
        canvas.clipRect(rf);
        for (int i = 0; i < msgList.size(); i++) {
            Whiteboardmsg.WhiteBoardMsg msg = msgList.get(i);
            if (i > maxIndex) {
                return false;
            }
            MsgUtils.setDrawType(paint, msg);
            Whiteboardmsg.Paint varPaint = msg.getPaint();
            // 绘制类型
            int msgType = msg.getType().getNumber();

            paint.setColor(varPaint.getColor());
            paint.setStrokeWidth(varPaint.getWidth() * mZoom);
            paint.setStyle(Paint.Style.STROKE);

            if (msgType == 10100) {// 曲线
                int count = msg.getDrawPoint().getPointCount();
                if (MsgUtils.isAPoint(msg.getDrawPoint())) {
                    Whiteboardmsg.Point pf = msg.getDrawPoint().getPoint(0);
                    float x = pf.getX();
                    float y = pf.getY();
                    if (isWidthGreaterThanHeight((int) canvasW, (int) canvasH)) {
                        x = pf.getX() * canvasH / 3508;
                        y = pf.getY() * canvasH / 3508;
                    }else {
                        x = pf.getX() * canvasW / 2479;
                        y = pf.getY() * canvasW / 2479;
                    }
                    if (msg.getPaint().getPenType().getNumber() == 2) {
                        paint.setStrokeJoin(Paint.Join.MITER);
                        paint.setStrokeCap(Paint.Cap.BUTT);
                        paint.setPathEffect(null);
                    }
                    canvas.drawPoint(x + left, y + top, paint);
                } else {
                    if (count > 1) {
                        Path path = new Path();
                        // The line type is applied only to multi-point strokes, so single dots use
                        // only the draw type set above.
                        MsgUtils.setLineType(paint, msg, mZoom);
                        for (int j = 0; j < count; j++) {
                            Whiteboardmsg.Point pf = msg.getDrawPoint().getPoint(j);
                            float x = 0;
                            float y = 0;
                            if (isWidthGreaterThanHeight((int) canvasW, (int) canvasH)) {
                                x = pf.getX() * canvasH / 3508;
                                y = pf.getY() * canvasH / 3508;
                            }else {
                                y = pf.getY() * canvasW / 2479;
                                x = pf.getX() * canvasW / 2479;
                            }
                            if (j == 0) {
                                path.moveTo(x + left, y + top);
                            } else {
                                path.lineTo(x + left, y + top);
                            }
                        }
                        canvas.drawPath(path, paint);
                    }
                }
            } else if (msgType == 10101) {// 多边形
                MsgUtils.setLineType(paint, msg, mZoom);
                int count = msg.getDrawPoint().getPointCount();
                Path path = new Path();
                for (int j = 0; j < count; j++) {
                    Whiteboardmsg.Point pf = msg.getDrawPoint().getPoint(j);
                    float x = 0;
                    float y = 0;
                    if (isWidthGreaterThanHeight((int) canvasW, (int) canvasH)) {
                        x = pf.getX() * canvasH / 3508;
                        y = pf.getY() * canvasH / 3508;
                    }else {
                        x = pf.getX() * canvasW / 2479;
                        y = pf.getY() * canvasW / 2479;
                    }
                    if (j == 0) {
                        path.moveTo(x + left, y + top);
                    } else {
                        path.lineTo(x + left, y + top);
                    }
                }
                path.close();
                paint.setColor(varPaint.getFillColor());
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paint);
                paint.setColor(varPaint.getColor());
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, paint);
            } else if (msgType == 10102) {// 圆弧
                MsgUtils.setLineType(paint, msg, mZoom);
                Whiteboardmsg.DrawArc drawAr = msg.getDrawArc();
                paint.setAntiAlias(true);
                float x = drawAr.getCenter().getX() * mZoom + left;
                float y = drawAr.getCenter().getY() * mZoom + top;
                float rad = (int) (drawAr.getRadius() * mZoom);
                rf.set(x - rad, y - rad, x + rad, y + rad);
                paint.setColor(varPaint.getFillColor());
                paint.setStyle(Paint.Style.FILL);
                canvas.drawArc(rf, drawAr.getStartAngle(), drawAr.getSweepAngle(), drawAr.getUseCenter() == 1, paint);
                paint.setColor(varPaint.getColor());
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(rf, drawAr.getStartAngle(), drawAr.getSweepAngle(), drawAr.getUseCenter() == 1, paint);
            } else if (msgType == 10103) {// 椭圆
                MsgUtils.setLineType(paint, msg, mZoom);
                Whiteboardmsg.DrawOval drawOval = msg.getDrawOval();
                Whiteboardmsg.Rect rectF = drawOval.getRect();
                paint.setAntiAlias(true);
                int mx = (int) ((rectF.getLeft() + rectF.getRight()) * mZoom / 2);
                int my = (int) ((rectF.getTop() + rectF.getBottom()) * mZoom / 2);
                int rotate = ((int) drawOval.getRotateAngle()) % 180;
                if (rotate != 0) {
                    canvas.save();
                    canvas.rotate(rotate, mx + left, my + top);
                }
                rf.set((rectF.getLeft() + left) * mZoom, (rectF.getTop() + top) * mZoom, (rectF.getRight() + left) * mZoom, (rectF.getBottom() + top) * mZoom);
                paint.setColor(varPaint.getFillColor());
                paint.setStyle(Paint.Style.FILL);
                canvas.drawOval(rf, paint);
                paint.setColor(varPaint.getColor());
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawOval(rf, paint);
                if (rotate != 0) {
                    canvas.restore();
                }
            }
        }

        log("lzf onDraw offTime: " + (System.currentTimeMillis() - starTime));
        return true;
    }
    /**
     * mainBitmap matches the display size and is used only outside single-bitmap mode. fullBitmap
     * holds the rendered paper, and fullCanvas draws into it.
     */
    private Bitmap mainBitmap;
    private Bitmap fullBitmap;
    private int displayWidth;
    private int displayHeight;
    private Canvas fullCanvas;
    private Canvas mainCanvas;

    /**
     * Records the display size, then lets getMainBitmap create or resize the bitmaps to match.
     */
    public void resetBitmap(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        getMainBitmap();
    }

    /**
     * Returns a new bitmap the size of the current main bitmap, with the drawing composited over
     * opaque white, because the drawing bitmap itself is transparent where nothing is painted.
     */
    public Bitmap getSaveBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getMainBitmap().getWidth(), getMainBitmap().getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        Paint bmpPaint = new Paint();

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.FILL);
        RectF rf = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRect(rf, paint);
        canvas.drawBitmap(getMainBitmap(), 0, 0, bmpPaint);
        return bitmap;
    }

    /**
     * Creates drawing surfaces on first use. Outside single-bitmap mode, mainBitmap follows the
     * display size and fullBitmap the paper size at mZoom; each is recycled and rebuilt when its
     * size no longer matches. In single-bitmap mode, fullBitmap is created once at 2479x3508 times
     * oneBitmapZoom and returned as the main bitmap, with the background grid built alongside it
     * when supportBackground is on.
     */
    public Bitmap getMainBitmap() {
        if (!isUseOneBitmap()) {
            if (mainBitmap != null) {
                if (displayWidth != mainBitmap.getWidth() || displayHeight != mainBitmap.getHeight()) {
                    mainBitmap.recycle();
                    mainBitmap = null;
                }
            }
            if (mainBitmap == null) {
                mainBitmap = Bitmap.createBitmap(displayWidth, displayHeight, BitmapConfig);
                log("getMainBitmap create mainBitmap: " + mainBitmap.getWidth() + ", " + mainBitmap.getHeight());
                mainCanvas = new Canvas(mainBitmap);
            }
            if (fullBitmap != null) {
                if (fullBitmap.getWidth() != getmPaperWidth() || fullBitmap.getHeight() != getmPaperHeight()) {
                    fullBitmap.recycle();
                    fullBitmap = null;
                }
            }
            if (fullBitmap == null) {
                fullBitmap = Bitmap.createBitmap(getmPaperWidth(), getmPaperHeight(), BitmapConfig);
                log("getMainBitmap create fullBitmap: " + fullBitmap.getWidth() + ", " + fullBitmap.getHeight());
                fullCanvas = new Canvas(fullBitmap);
            }
            return mainBitmap;
        } else {
            if (fullBitmap == null) {
                // This size depends only on the screen width read in initData; later display-size
                // changes do not resize it here.
                int width = (int) (2479 * oneBitmapZoom);
                int height = (int) (3508 * oneBitmapZoom);
                fullBitmap = Bitmap.createBitmap(width, height, BitmapConfig);
                log("getMainBitmap create fullBitmap: " + fullBitmap.getWidth() + ", " + fullBitmap.getHeight());
                fullCanvas = new Canvas(fullBitmap);
                if(isSupportBackground()){
                    bgBitmap = Bitmap.createBitmap(width , height , BitmapConfig);
                    Canvas canvas = new Canvas(bgBitmap);
                    //每份宽度 分6等份
                    int downup = width / 6;
                    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(new RectF(0,0,width,height),paint);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.GRAY);
                    // The one-unit line width is scaled by oneBitmapZoom, the same factor used for
                    // the strokes.
                    paint.setStrokeWidth(1 * oneBitmapZoom);

                    Path path = new Path();
                    // The grid spacing is a sixth of the width. For example, 1080 by 1528 gives
                    // 180-pixel cells and l = max(6, 8) = 8, so horizontal lines run at 0 through
                    // 1440. Vertical lines stop at 1080 because larger offsets fail the width
                    // check.
                    int l = Math.max(6,height/downup);
                    for (int i = 0; i <= l; i++) {//网格
                        int h = i * downup;
                        if(h <=height) {
                            path.moveTo(0, h);
                            path.lineTo(0+width, h);
                        }

                        if(h <= width) {
                            path.moveTo(h, 0);
                            path.lineTo(h, 0+height);
                        }
                    }
                    canvas.drawPath(path, paint);
                }
            }
            return fullBitmap;
        }

    }

    /**
     * The thumbnail is the same fullBitmap object, not a scaled copy.
     */
    public Bitmap getThumbBitmap() {
        return fullBitmap;
    }

    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    /**
     * Requests a full background repaint from the finished list.
     */
    public void refresh() {
        notifyResetBitmap();
    }

    private long offServerLocalTime = 0;

    /**
     * Offset equals server time minus the local clock; for example, a server 1000 ms ahead gives
     * 1000. getCurrentMsgTime adds the offset so message times follow the server clock.
     */
    public void syncServerTime(long serverTime) {
        offServerLocalTime = serverTime - System.currentTimeMillis();
        log("syncServerTime offServerLocalTime: " + offServerLocalTime);
    }

    public long getCurrentMsgTime() {
        return System.currentTimeMillis() + offServerLocalTime;
    }

    /**
     * Replaces the caller's list contents with a snapshot of the in-progress strokes, taken under
     * lockMsgChanged.
     */
    public void getUnFinishedMsgList(ArrayList<Whiteboardmsg.WhiteBoardMsg> msgList) {
        synchronized (lockMsgChanged) {
            msgList.clear();
            msgList.addAll(unfinishedMsgList);
        }
    }

    /**
     * Server-adjusted time of the last successful receive connect; 0 until the first connect.
     */
    private long getHistoryTime = 0;


    /**
     * Waits on lockgetHistoryMsgChanged and calls the callback's getHistoryMsg each time it is
     * woken while running. The callback runs on this thread while the lock is held, so any thread
     * trying to notify this lock blocks until the callback returns.
     */
    private void startgetHistoryMsgThread() {
        if (getHistoryMsgThread != null) {
            return;
        }
        getHistoryMsgThread = new Thread(() -> {
            log("getHistoryMsg thread start. " + WhiteBoardManager.this);
            while (!isStoped) {
                synchronized (lockgetHistoryMsgChanged) {
                    try {
                        lockgetHistoryMsgChanged.wait();
                        if (!isStoped) {
                            mWBCallback.getHistoryMsg();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            getHistoryMsgThread = null;
            log("getHistoryMsg thread end. " + WhiteBoardManager.this);
        });
        getHistoryMsgThread.start();
    }

    /**
     * Waits on lockResetBitmap and runs the full repaint each time it is woken. A request made
     * while a repaint is running blocks on the lock until this thread waits again, and then
     * triggers one more repaint.
     */
    private void startResetBitmapThread() {
        if (resetBitmapThread != null) {
            return;
        }
        resetBitmapThread = new Thread(() -> {
            log("resetBitmapThread thread start. " + WhiteBoardManager.this);
            while (!isStoped) {
                synchronized (lockResetBitmap) {
                    try {
                        lockResetBitmap.wait();
                        if (!isStoped) {
                            resetBitmap();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            resetBitmapThread = null;
            log("resetBitmapThread thread end. " + WhiteBoardManager.this);
        });
        resetBitmapThread.start();
    }

    // 所有线上的消息列表
    private ArrayList<Whiteboardmsg.WhiteBoardMsg> allMsgList = new ArrayList<>();
    // 未完成消息列表
    private ArrayList<Whiteboardmsg.WhiteBoardMsg> unfinishedMsgList = new ArrayList<>(3);
    // 已完成消息列表
    private DrawMsgList finishedMsgList = new DrawMsgList();

    /**
     * sendOnlineMsgList feeds the live sender with every local message, including in-progress
     * points. sendOfflineMsgList feeds the stored queue with completed strokes and commands only.
     */
    private ArrayList<Whiteboardmsg.WhiteBoardMsg> sendOfflineMsgList = new ArrayList<>();
    private ArrayList<Whiteboardmsg.WhiteBoardMsg> sendOnlineMsgList = new ArrayList<>();

    /**
     * Central dispatcher; isElse true marks a local message. A local message is first queued for
     * live publishing, unless it equals the last queued entry. Drawing messages then go to the
     * finished or unfinished lists, and commands go to finishedMsgList. The returned mask (1 list
     * changed, 2 bitmap changed, 4 full repaint needed) tells the caller what to refresh.
     * Unfinished strokes return early, so only finished strokes and commands reach the offline
     * queue here.
     */
    private int addOnlineMsg(Whiteboardmsg.WhiteBoardMsg msg, boolean isElse) {
        int result = 0;

        if (isElse) {
            synchronized (lockSendOnlineMsg) {
                // Comparing against the last queued entry drops a message that repeats back to
                // back.
                if (sendOnlineMsgList.size() == 0 || !MsgUtils.compareMsg(msg, sendOnlineMsgList.get(sendOnlineMsgList.size() - 1))) {//不在消息列表中添加
                    sendOnlineMsgList.add(msg);
                    lockSendOnlineMsg.notifyAll();
                }
            }
        }
        // Drawing messages that MsgUtils marks finished go straight to the finished list; the
        // others are merged by touch event.
        if (MsgUtils.isDrawType(msg)) {
            if (MsgUtils.isFinishedMsg(msg)) {
                result |= add2FinishedList(msg, isElse);
            } else {
                // 绘图类型处理
                return add2UnfinishedList(msg, true, isElse);
            }
        } else {
            // undo,redo,clearall,clearown
            switch (msg.getType().getNumber()) {
                case 10000:// undo
                    synchronized (lockMsgChanged) {
                        result |= finishedMsgList.undoMsg(msg);
                    }
                    add2AllList(msg);
                    break;
                case 10005:// redo
                    synchronized (lockMsgChanged) {
                        result |= finishedMsgList.redoMsg(msg);
                    }
                    add2AllList(msg);
                    break;
                case 10001:// clear all
                    synchronized (lockMsgChanged) {
                        result |= finishedMsgList.clearAllMsg(msg);
                        // Clear-all also empties allMsgList and, unlike the other commands, is not
                        // recorded in it.
                        allMsgList.clear();
                    }
                    break;
                case 10006:// clear self
                    synchronized (lockMsgChanged) {
                        result |= finishedMsgList.clearSelfMsg(msg);
                    }
                    add2AllList(msg);
                    break;
                // Unsupported types return 0 and are not added to the offline queue.
                default:
                    log("not supported msg: " + msg);
                    return 0;
            }
        }
        if (isElse) {
            synchronized (lockSendOfflineMsg) {
                sendOfflineMsgList.add(msg);
                lockSendOfflineMsg.notifyAll();
            }
        }
        log("addOnlineMsg finish/unfinish/all size: " + finishedMsgList.size() + " / " + unfinishedMsgList.size() + " / " + allMsgList.size());
        return result;
    }

    private void add2AllList(Whiteboardmsg.WhiteBoardMsg msg) {
        synchronized (lockMsgChanged) {
            allMsgList.add(msg);
        }
    }

    /** 添加到完成消息列表中 */
    private int add2FinishedList(Whiteboardmsg.WhiteBoardMsg msg, boolean isElse) {
        // Returns 2 when the stroke is drawn straight onto fullCanvas. Returns 4 when
        // finishedMsgList.addMsg returns true; in that case nothing is drawn now and the caller
        // requests a full repaint instead.
        int result = 2;
        synchronized (lockMsgChanged) {
            if (isElse) {
                finishedMsgList.clearNewDrawClearRedo(msg);
            }
            // add2AllList takes lockMsgChanged again; Java monitors are reentrant, so this nested
            // acquire does not block.
            add2AllList(msg);

            boolean bIsBottomMsg = finishedMsgList.addMsg(msg);
            if (bIsBottomMsg) {
                result = 4;
            } else {
                DrawMsg(msg);
                sendChangedMsg(2);
            }
        }
        return result;
    }

    /** 添加到未完成消息列表中 */
    private int add2UnfinishedList(Whiteboardmsg.WhiteBoardMsg msg, boolean isShowNotify, boolean isElse) {
        // 没有绘图点直接终止
        if (!msg.hasDrawPoint() || !msg.getDrawPoint().hasTouchEvent()) {
            log("not supported msg: " + msg);
            return 0;
        }
        // Matches the incoming point message against the in-progress strokes, newest first, using
        // MsgUtils.equalsMsg, then acts on the touch event. A down with no match starts a stroke
        // and returns 1. A move or up with no match is dropped, and such an up also wakes the
        // history thread. A matched message is merged; if merging changes nothing, the message is
        // a duplicate and the method returns 0.
        synchronized (lockMsgChanged) {
            Whiteboardmsg.WhiteBoardMsg lastMsg = null;
            int index = -1;
            ArrayList<Whiteboardmsg.WhiteBoardMsg> collection = unfinishedMsgList;
            for (int i = collection.size() - 1; i >= 0; i--) {
                Whiteboardmsg.WhiteBoardMsg tmp = collection.get(i);
                if (MsgUtils.equalsMsg(msg, tmp)) {
                    lastMsg = tmp;
                    index = i;
                    break;
                }
            }

            int touchEventType = msg.getDrawPoint().getTouchEvent().getNumber();
            if (lastMsg == null) {
                if (touchEventType == 1) {// down
                    addDrawMsg2MsgList(msg, unfinishedMsgList);
                    return 1;
                } else if (touchEventType == 2) {// move
                    log("lzf msg is not completed: " + msg.toString());
                } else if (touchEventType == 3) {// up
                    log("lzf msg is not completed: " + msg.toString());
                    if (isShowNotify) {
                        synchronized (lockgetHistoryMsgChanged) {
                            lockgetHistoryMsgChanged.notifyAll();// 唤醒拉取历史消息线程
                        }
                    }
                }
                return 0;
            }

            Whiteboardmsg.WhiteBoardMsg newMsg = MsgUtils.mergeMsg(lastMsg, msg);//合并
            if (newMsg.equals(lastMsg)) {
                return 0;
            }
            // On up, the merged stroke leaves the unfinished list and is added to the finished
            // list. A local stroke is also queued for the stored copy, unless it equals the last
            // queued entry. Bit 1 is added because the unfinished list changed, so a normal result
            // is 3.
            if (touchEventType == 3) {//完成一笔划
                collection.remove(index);
                int result = add2FinishedList(newMsg, isElse);
                if (isElse) {
                    synchronized (lockSendOfflineMsg) {
                        if (sendOfflineMsgList.size() == 0 || !MsgUtils.compareMsg(newMsg, sendOfflineMsgList.get(sendOfflineMsgList.size() - 1))) {//不在消息列表中添加
                            sendOfflineMsgList.add(newMsg);
                            lockSendOfflineMsg.notifyAll();
                        }
                    }
                }
                result |= 1;
                return result;
            }

            // down | move
            collection.remove(index);
            // Reinserting at the same index keeps the order of concurrent in-progress strokes
            // stable.
            addDrawMsg2MsgList(newMsg, unfinishedMsgList, index);
        }

        return 1;
    }

    /**
     * Only entries with visibility 1 are painted.
     */
    private void DrawMsg(DrawMsg msg) {
        if (msg.getVisibility() == 1) {
            DrawMsg(msg.getMsg());
        }
    }

    /**
     * Paints one message straight onto fullCanvas, but only when the canvas exists and MsgUtils
     * places the message on the paper. The scale is oneBitmapZoom in single-bitmap mode, otherwise
     * mZoom.
     */
    private void DrawMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        if (fullCanvas == null) {
            return;
        }
        if (MsgUtils.checkMsgIsInPaper(msg)) {
            log("DrawMsg one new msg: " + msg.getMsgId());
            float zoom = getMainZoom();
            if (isUseOneBitmap()) {
                zoom = oneBitmapZoom;
            }
            onDrawMask(fullCanvas, fullBitmap.getWidth(), fullBitmap.getHeight(), 0, 0, msg, zoom);
        }
    }

    /**
     * Wakes the repaint thread, so the repaint runs off the caller's thread.
     */
    private void notifyResetBitmap() {
        synchronized (lockResetBitmap) {
            lockResetBitmap.notifyAll();
        }
    }

    /**
     * Clears fullBitmap by drawing an opaque rect with DST_OUT, which makes every pixel
     * transparent. Then every finished stroke is redrawn in order. Nothing is drawn until
     * getMainBitmap has created fullBitmap and fullCanvas.
     */
    private void resetBitmap() {
        synchronized (lockMsgChanged) {
            if (fullBitmap == null || fullCanvas == null) {
                return;
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            RectF rf = new RectF(0, 0, fullBitmap.getWidth(), fullBitmap.getHeight());
            fullCanvas.clipRect(rf);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            fullCanvas.drawRect(rf, paint);
            paint.setXfermode(null);

            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1.0F);
            fullCanvas.drawPoint(0,0, paint);

            // finishedMsgList is read here under lockMsgChanged, so the receive and UI threads
            // cannot change it during the redraw.
            for (int i = 0; i < finishedMsgList.size(); i++) {
                DrawMsg(finishedMsgList.get(i));
            }
            log("DrawMsg ALL finishedMsgList.size: " + finishedMsgList.size());
        }
        // Bitmap-changed is posted only after lockMsgChanged has been released.
        sendChangedMsg(2);
    }

    private boolean moveMode = false;

    /**
     * A call with the current value does nothing. In single-bitmap mode a change only records the
     * flag; otherwise it also requests a repaint.
     */
    public void setMoveMode(boolean isMove) {
        if (moveMode == isMove){
            return;
        }
        moveMode = isMove;
        if(!useOneBitmap){
            notifyResetBitmap();
        }
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions and clears.
     */
    public ArrayList<Whiteboardmsg.WhiteBoardMsg> getAllMsgList() {
        return allMsgList;
    }

    public boolean isUseOneBitmap() {
        return useOneBitmap;
    }

    private Bitmap bgBitmap;
    private boolean supportBackground;
    public boolean isSupportBackground() {
        return supportBackground;
    }

    /**
     * Turning the background on builds a white bitmap the size of fullBitmap with a grey grid, the
     * same grid getMainBitmap builds, so fullBitmap must already exist. Turning it off recycles
     * the grid bitmap and drops the reference.
     */
    public void setSupportBackground(boolean supportBackground) {
        this.supportBackground = supportBackground;
        if(supportBackground) {
            int width = fullBitmap.getWidth();
            int height = fullBitmap.getHeight();
            bgBitmap = Bitmap.createBitmap(width, height, BitmapConfig);
            Canvas canvas = new Canvas(bgBitmap);
            int downup = width / 6;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(new RectF(0, 0, width, height), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(1 * oneBitmapZoom);

            Path path = new Path();
            int l = Math.max(6, height / downup);
            for (int i = 0; i <= l; i++) {//网格
                int h = i * downup;
                if (h <= height) {
                    path.moveTo(0, h);
                    path.lineTo(0 + width, h);
                }

                if (h <= width) {
                    path.moveTo(h, 0);
                    path.lineTo(h, 0 + height);
                }
            }
            canvas.drawPath(path, paint);
        }else{
            if(bgBitmap != null && !bgBitmap.isRecycled()){
                bgBitmap.recycle();
            }
            bgBitmap = null;
        }
    }

    /**
     * Takes and clears the pending live messages under the send lock, so the live sender cannot
     * also publish them.
     */
    public ArrayList<Whiteboardmsg.WhiteBoardMsg> getUnSendMsgList() {
        ArrayList<Whiteboardmsg.WhiteBoardMsg> msgList = new ArrayList<>();
        synchronized (lockSendOnlineMsg) {
            msgList.addAll(sendOnlineMsgList);
            sendOnlineMsgList.clear();//避免重复发送
        }
        return msgList;
    }

    /**
     * Feeds saved messages back through addMessage, which applies each one locally again and
     * queues it for publishing.
     */
    public void setUnSendMsgList(List<Whiteboardmsg.WhiteBoardMsg> msgList) {
        if (msgList.size() > 0) {
            for (Whiteboardmsg.WhiteBoardMsg msg : msgList) {
                addMessage(msg);
            }
        }
    }

    public void exit(){
    }
}
