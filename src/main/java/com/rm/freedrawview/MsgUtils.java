/*
 * Builds protobuf whiteboard messages and provides the geometry helpers used to place, test and
 * draw them. Each factory stamps a message with a type, user id and nickname from the manager's
 * member bean, and a fixed 2479 by 3508 size. It then attaches a Paint and a DrawPoint list, a
 * DrawArc or a DrawOval. newMsg multiplies point coordinates by the manager's zoom, while the
 * ByPoints and ByOff rebuilders divide by a zoom the caller passes in. Parsed lists from
 * byte2MsgList feed the compare, merge, equality and classification predicates, and setDrawType
 * and setLineType set up an android Paint from a message. The point helpers change android Point
 * objects in place.
 */
package com.rm.freedrawview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ComposePathEffect;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.TypedValue;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lornenor.whiteboard.msg.WhiteBoardManager;
import com.lornenor.whiteboard.msg.Whiteboardmsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static helpers; TAG is its only field and is the log tag used by compareMsg
 * and checkMsgIsInPaper.
 */
public class MsgUtils {

    public static final String TAG = "MsgUtils";

    /**
     * Copies the messages in list order into a new WhiteBoardMsgList; an empty input list yields a
     * list message with no entries.
     */
    public static Whiteboardmsg.WhiteBoardMsgList newMsgList(ArrayList<Whiteboardmsg.WhiteBoardMsg> msgList) {
        Whiteboardmsg.WhiteBoardMsgList.Builder msgListBuilder = Whiteboardmsg.WhiteBoardMsgList.newBuilder();
        for (int i = 0; i < msgList.size(); i++) {
            msgListBuilder.addMessages(msgList.get(i));
        }
        return msgListBuilder.build();
    }

    /**
     * Wraps the single point in a one-element list and delegates to the list overload. Note that
     * the overload takes points before touchEvent, so the argument order differs between the two.
     */
    public static Whiteboardmsg.WhiteBoardMsg newMsg(WhiteBoardManager whiteBoardManager,
                                                     Whiteboardmsg.TypeCommand typeCommand,
                                                     Whiteboardmsg.LineType lineType,
                                                     Whiteboardmsg.TouchEvent touchEvent,
                                                     int width, int color, int fillColor,
                                                     int puid,long msgId, Point point,
                                                     boolean earaser) {
        List<Point> points = new ArrayList<>();
        points.add(point);
        return newMsg(whiteBoardManager,typeCommand,lineType,points,touchEvent,width,color,
                fillColor,puid,msgId,earaser);
    }

    /**
     * Builds a point-stroke message. The id comes from the caller, and the message time and each
     * point's time come from separate getCurrentMsgTime calls rather than one shared value.
     */
    public static Whiteboardmsg.WhiteBoardMsg newMsg(WhiteBoardManager whiteBoardManager,
                                                     Whiteboardmsg.TypeCommand typeCommand,
                                                     Whiteboardmsg.LineType lineType,
                                                     List<Point> points,
                                                     Whiteboardmsg.TouchEvent touchEvent,
                                                     int width, int color, int fillColor,
                                                     int puid, long msgId, boolean earaser) {

        // Read once so every point in this message scales by the same factor. For example, zoom
        // 2.0 turns point (10, 15) into (20, 30), and the int cast truncates any fraction toward
        // zero.
        float zoomLevel = whiteBoardManager.getZoom();
        Whiteboardmsg.WhiteBoardMsg.Builder msgBuilder = Whiteboardmsg.WhiteBoardMsg.newBuilder();
        msgBuilder.setMsgId(msgId);
        msgBuilder.setTime(whiteBoardManager.getCurrentMsgTime());
        msgBuilder.setType(typeCommand);
        msgBuilder.setUid(whiteBoardManager.getMemberBean().mUserID);
        msgBuilder.setUserInfo(whiteBoardManager.getMemberBean().mNickName);

        // The same fixed 2479 by 3508 size is written by every factory here, and checkMsgIsInPaper
        // tests shapes against that same extent.
        Whiteboardmsg.Size.Builder size = Whiteboardmsg.Size.newBuilder();
        size.setW(2479);
        size.setH(3508);
        msgBuilder.setSize(size);

        Whiteboardmsg.DrawPoint.Builder pointsBuilder = Whiteboardmsg.DrawPoint.newBuilder();

        Whiteboardmsg.Paint.Builder paint = Whiteboardmsg.Paint.newBuilder();
        paint.setColor(color);
        paint.setWidth(width);
        paint.setFillColor(fillColor);
        // The three shape commands always get MarkPen, whatever the manager's current pen type.
        // Every other command takes the pen type from getMsgPenType.
        if (typeCommand == Whiteboardmsg.TypeCommand.Polygon
                || typeCommand == Whiteboardmsg.TypeCommand.Arc
                || typeCommand == Whiteboardmsg.TypeCommand.Oval) {
            paint.setPenType(Whiteboardmsg.PenType.MarkPen);
        } else {
            paint.setPenType(whiteBoardManager.getMsgPenType());
        }
        // A null lineType falls back to Stroke, so callers may pass null here.
        if (lineType != null) {
            paint.setLineType(lineType);
        } else {
            paint.setLineType(Whiteboardmsg.LineType.Stroke);
        }

        msgBuilder.setPaint(paint);
        // touchEvent has no null check like lineType does, and generated protobuf setters reject
        // null with a NullPointerException.
        pointsBuilder.setTouchEvent(touchEvent);
        pointsBuilder.setPuid(puid);
        pointsBuilder.setEarser(earaser);

        // A null points list leaves the DrawPoint with no points. The single-point overload always
        // passes a non-null list.
        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                Whiteboardmsg.Point.Builder pointbuilder = Whiteboardmsg.Point.newBuilder();
                pointbuilder.setX((int) (points.get(i).x * zoomLevel));
                pointbuilder.setY((int) (points.get(i).y * zoomLevel));
                pointbuilder.setTime(whiteBoardManager.getCurrentMsgTime());
                pointsBuilder.addPoint(pointbuilder.build());
            }
        }
        msgBuilder.setDrawPoint(pointsBuilder);
        return msgBuilder.build();
    }

    /**
     * Builds a default full circle centred in a width by height area, with a radius of a quarter
     * of the shorter side. For example, width 800 and height 1200 give centre (400, 600) and
     * radius 200. The id and time are the same clock value, and no zoom is applied.
     */
    public static Whiteboardmsg.WhiteBoardMsg newArcMsg(WhiteBoardManager whiteBoardManager,
                                                        Whiteboardmsg.LineType lineType,
                                                        int strokeWidth, int strokeColor,
                                                        int fillColor, int alpha,
                                                        int width, int height) {
        Whiteboardmsg.WhiteBoardMsg.Builder builder = Whiteboardmsg.WhiteBoardMsg.newBuilder();
        long msgId = whiteBoardManager.getCurrentMsgTime();
        builder.setMsgId(msgId);
        builder.setTime(msgId);
        builder.setType(Whiteboardmsg.TypeCommand.Arc);
        builder.setUid(whiteBoardManager.getMemberBean().mUserID);
        builder.setUserInfo(whiteBoardManager.getMemberBean().mNickName);

        Whiteboardmsg.Size.Builder size = Whiteboardmsg.Size.newBuilder();
        size.setW(2479);
        size.setH(3508);
        builder.setSize(size);
        Whiteboardmsg.Paint.Builder paintbuilder = Whiteboardmsg.Paint.newBuilder();
        paintbuilder.setAlpha(alpha);
        paintbuilder.setColor(strokeColor);
        paintbuilder.setWidth(strokeWidth);
        paintbuilder.setLineType(lineType);
        paintbuilder.setFillColor(fillColor);
        paintbuilder.setPenType(Whiteboardmsg.PenType.MarkPen);

        Whiteboardmsg.DrawArc.Builder arcBuilder = Whiteboardmsg.DrawArc.newBuilder();
        builder.setPaint(paintbuilder);
        arcBuilder.setRadius(Math.min(width, height) / 4);

        Whiteboardmsg.Point.Builder pointBuilder = Whiteboardmsg.Point.newBuilder();
        pointBuilder.setX(width / 2);
        pointBuilder.setY(height / 2);
        arcBuilder.setCenter(pointBuilder);

        // Start angle 0 with a sweep of 360 draws the whole circle, and useCenter is left at 0.
        arcBuilder.setStartAngle(0);
        arcBuilder.setSweepAngle(360);
        arcBuilder.setUseCenter(0);

        builder.setDrawArc(arcBuilder);
        return builder.build();
    }

    /**
     * Builds a default ellipse centred in the area. The rectangle is always twice as wide as it is
     * tall, and it is sized from whichever side is shorter.
     */
    public static Whiteboardmsg.WhiteBoardMsg newOvalMsg(WhiteBoardManager whiteBoardManager,
                                                         Whiteboardmsg.LineType lineType,
                                                         int strokeWidth, int strokeColor,
                                                         int fillColor, int alpha,
                                                         int width, int height) {
        Whiteboardmsg.WhiteBoardMsg.Builder builder = Whiteboardmsg.WhiteBoardMsg.newBuilder();
        long msgId = whiteBoardManager.getCurrentMsgTime();
        builder.setMsgId(msgId);
        builder.setTime(msgId);
        builder.setType(Whiteboardmsg.TypeCommand.Oval);
        builder.setUid(whiteBoardManager.getMemberBean().mUserID);
        builder.setUserInfo(whiteBoardManager.getMemberBean().mNickName);

        Whiteboardmsg.Size.Builder size = Whiteboardmsg.Size.newBuilder();
        size.setW(2479);
        size.setH(3508);
        builder.setSize(size);
        Whiteboardmsg.Paint.Builder paintbuilder = Whiteboardmsg.Paint.newBuilder();
        paintbuilder.setAlpha(alpha);
        paintbuilder.setColor(strokeColor);
        paintbuilder.setWidth(strokeWidth);
        paintbuilder.setLineType(lineType);
        paintbuilder.setFillColor(fillColor);
        paintbuilder.setPenType(Whiteboardmsg.PenType.MarkPen);

        Whiteboardmsg.DrawOval.Builder OvalBuilder = Whiteboardmsg.DrawOval.newBuilder();
        builder.setPaint(paintbuilder);

        Whiteboardmsg.Rect.Builder rectBuilder = Whiteboardmsg.Rect.newBuilder();
        int centerX = width / 2;
        int centerY = height / 2;

        int halfWidth = 0, halfHeight = 0;
        // Portrait case: width 800, height 1200 gives halfWidth 240 and halfHeight 120, so the
        // rect is (160, 480)-(640, 720). Otherwise halfHeight is 15% of the height: width 1200,
        // height 800 gives halfHeight 120 and halfWidth 240, so the rect is (360, 280)-(840, 520).
        if (width < height) {
            // Multiplying before dividing keeps integer precision, since width / 100 * 30 would
            // drop the remainder first.
            halfWidth = width * 30 / 100;
            halfHeight = halfWidth / 2;
        } else {
            halfHeight = height * 15 / 100;
            halfWidth = halfHeight * 2;
        }
        rectBuilder.setLeft(centerX - halfWidth);
        rectBuilder.setTop(centerY - halfHeight);
        rectBuilder.setRight(centerX + halfWidth);
        rectBuilder.setBottom(centerY + halfHeight);
        OvalBuilder.setRect(rectBuilder);

        builder.setDrawOval(OvalBuilder);
        return builder.build();
    }

    /**
     * Rebuilds a stroke message around new points. It takes a fresh id and time from the clock,
     * and copies type, uid, userInfo, size and puid from msg. The touch event and eraser flag of
     * msg are not carried over. points must be non-null here, unlike in newMsg.
     */
    public static Whiteboardmsg.WhiteBoardMsg newMsgByPoints(WhiteBoardManager whiteBoardManager,
                                                             Whiteboardmsg.WhiteBoardMsg msg,
                                                             List<Point> points,Paint pen,
                                                             float zoom, int fillColor,
                                                             int strokeColor, Whiteboardmsg.LineType lineType) {
        Whiteboardmsg.WhiteBoardMsg.Builder builder = Whiteboardmsg.WhiteBoardMsg.newBuilder();
        long msgid = whiteBoardManager.getCurrentMsgTime();
        builder.setMsgId(msgid);
        builder.setTime(msgid);
        builder.setType(msg.getType());
        builder.setUid(msg.getUid());
        builder.setUserInfo(msg.getUserInfo());
        builder.setSize(msg.getSize());

        Whiteboardmsg.DrawPoint.Builder pointsBuilder = Whiteboardmsg.DrawPoint.newBuilder();
        pointsBuilder.setPuid(msg.getDrawPoint().getPuid());

        // Starts from msg's paint so any field not overridden below is kept. The stroke width is
        // divided by zoom: width 6 at zoom 2 becomes 3.
        Whiteboardmsg.Paint.Builder paintBuilder = msg.getPaint().toBuilder();
        paintBuilder.setWidth((int)(pen.getStrokeWidth() / zoom));
        paintBuilder.setColor(strokeColor);
        paintBuilder.setAlpha(pen.getAlpha());
        paintBuilder.setPenType(Whiteboardmsg.PenType.MarkPen);
        paintBuilder.setFillColor(fillColor);
        paintBuilder.setLineType(lineType);

        builder.setPaint(paintBuilder);

        // Dividing by zoom reverses newMsg's multiplication; at zoom 2, point (100, 50) is stored
        // as (50, 25). Every point gets the message's own time.
        for (int i = 0; i < points.size(); i++) {
            Whiteboardmsg.Point.Builder pointbuilder = Whiteboardmsg.Point.newBuilder();
            pointbuilder.setX((int) (points.get(i).x / zoom));
            pointbuilder.setY((int) (points.get(i).y / zoom));
            pointbuilder.setTime(msgid);
            pointsBuilder.addPoint(pointbuilder.build());
        }
        builder.setDrawPoint(pointsBuilder);
        return builder.build();
    }

    /**
     * Rebuilds an arc after a move or resize under a new clock id. The stored centre is the given
     * centre plus the offset, divided by zoom. For example, centre (300, 200), offset (20, -10)
     * and zoom 2 give (160, 95).
     */
    public static Whiteboardmsg.WhiteBoardMsg newArcMsgByOff(WhiteBoardManager whiteBoardManager,
                                                             Whiteboardmsg.WhiteBoardMsg msg,
                                                             int offX, int offY, float zoom,
                                                             float angle, Paint p,
                                                             Point center, double radian,
                                                             int fillColor, int strokeColor,
                                                             Whiteboardmsg.LineType lineType) {

        Whiteboardmsg.WhiteBoardMsg.Builder builder = Whiteboardmsg.WhiteBoardMsg.newBuilder();
        long msgid = whiteBoardManager.getCurrentMsgTime();
        builder.setMsgId(msgid);
        builder.setTime(msgid);
        builder.setType(msg.getType());
        builder.setUid(msg.getUid());
        builder.setUserInfo(msg.getUserInfo());
        builder.setSize(msg.getSize());


        Whiteboardmsg.Paint.Builder paintBuilder = msg.getPaint().toBuilder();
        paintBuilder.setWidth((int) (p.getStrokeWidth() / zoom));
        paintBuilder.setColor(strokeColor);
        paintBuilder.setAlpha(p.getAlpha());
        paintBuilder.setFillColor(fillColor);
        paintBuilder.setPenType(Whiteboardmsg.PenType.MarkPen);
        paintBuilder.setLineType(lineType);

        builder.setPaint(paintBuilder);
        Whiteboardmsg.DrawArc.Builder arcBuilder = Whiteboardmsg.DrawArc.newBuilder();
        Whiteboardmsg.DrawArc oldArcMsg = msg.getDrawArc();

        // The radian argument, divided by zoom and truncated, becomes the stored radius.
        arcBuilder.setRadius((int) (radian / (double) zoom));

        Whiteboardmsg.Point.Builder pointbuilder = Whiteboardmsg.Point.newBuilder();
        pointbuilder.setX((int) ((center.x + offX) / zoom));
        pointbuilder.setY((int) ((center.y + offY) / zoom));

        arcBuilder.setCenter(pointbuilder);

        // The angles and useCenter are copied from the old arc, so only the position, size and
        // paint change.
        arcBuilder.setStartAngle(oldArcMsg.getStartAngle());
        arcBuilder.setSweepAngle(oldArcMsg.getSweepAngle());
        arcBuilder.setUseCenter(oldArcMsg.getUseCenter());

        builder.setDrawArc(arcBuilder);
        return builder.build();
    }

    /**
     * Rebuilds an oval from a shifted rectangle. Unlike the arc version, it keeps the original
     * msgId and time, so equalsMsg still matches the result to msg.
     */
    public static Whiteboardmsg.WhiteBoardMsg newOvalMsgByOff(WhiteBoardManager whiteBoardManager,
                                                              Whiteboardmsg.WhiteBoardMsg msg,
                                                              int offX, int offY, float zoom,
                                                              float rotateAngle, Paint p,
                                                              RectF rect, int fillColor,
                                                              int strokeColor, Whiteboardmsg.LineType lineType) {

        Whiteboardmsg.WhiteBoardMsg.Builder builder = Whiteboardmsg.WhiteBoardMsg.newBuilder();
        builder.setMsgId(msg.getMsgId());
        builder.setTime(msg.getTime());
        builder.setType(msg.getType());
        builder.setUid(msg.getUid());
        builder.setUserInfo(msg.getUserInfo());
        builder.setSize(msg.getSize());


        Whiteboardmsg.Paint.Builder paintBuilder = msg.getPaint().toBuilder();
        paintBuilder.setWidth((int) (p.getStrokeWidth() / zoom));
        paintBuilder.setColor(strokeColor);
        paintBuilder.setAlpha(p.getAlpha());
        paintBuilder.setPenType(Whiteboardmsg.PenType.MarkPen);
        paintBuilder.setFillColor(fillColor);
        paintBuilder.setLineType(lineType);

        builder.setPaint(paintBuilder);

        Whiteboardmsg.DrawOval.Builder Ovalbuilder = Whiteboardmsg.DrawOval.newBuilder();

        Whiteboardmsg.Rect.Builder Rectbuilder = Whiteboardmsg.Rect.newBuilder();
        // Each edge is offset and then divided by zoom. For example, left 100 with offX 20 at zoom
        // 2 becomes 60.
        Rectbuilder.setLeft((int) ((rect.left + offX) / zoom));
        Rectbuilder.setTop((int) ((rect.top + offY) / zoom));
        Rectbuilder.setRight((int) ((rect.right + offX) / zoom));
        Rectbuilder.setBottom((int) ((rect.bottom + offY) / zoom));


        Ovalbuilder.setRect(Rectbuilder);
        // rotateAngle is stored as given, with no zoom or unit conversion.
        Ovalbuilder.setRotateAngle(rotateAngle);
        builder.setDrawOval(Ovalbuilder);

        return builder.build();
    }

    /**
     * Builds a bare command message with no paint or drawing payload. Its id and time are the same
     * clock value.
     */
    public static Whiteboardmsg.WhiteBoardMsg newMsg(WhiteBoardManager whiteBoardManager,
                                                     Whiteboardmsg.TypeCommand typeCommand) {

        Whiteboardmsg.WhiteBoardMsg.Builder msgBuilder = Whiteboardmsg.WhiteBoardMsg.newBuilder();
        long msgId = whiteBoardManager.getCurrentMsgTime();
        msgBuilder.setMsgId(msgId);
        msgBuilder.setTime(msgId);
        msgBuilder.setType(typeCommand);
        msgBuilder.setUid(whiteBoardManager.getMemberBean().mUserID);
        msgBuilder.setUserInfo(whiteBoardManager.getMemberBean().mNickName);
        Whiteboardmsg.Size.Builder size = Whiteboardmsg.Size.newBuilder();
        size.setW(2479);
        size.setH(3508);
        msgBuilder.setSize(size);
        return msgBuilder.build();
    }

    /**
     * Same as the bare command builder, but also sets the caller's destObj value.
     */
    public static Whiteboardmsg.WhiteBoardMsg newMsg(WhiteBoardManager whiteBoardManager,
                                                     Whiteboardmsg.TypeCommand typeCommand,
                                                     long destObj) {

        Whiteboardmsg.WhiteBoardMsg.Builder msgBuilder = Whiteboardmsg.WhiteBoardMsg.newBuilder();
        long msgId = whiteBoardManager.getCurrentMsgTime();
        msgBuilder.setMsgId(msgId);
        msgBuilder.setTime(msgId);
        msgBuilder.setType(typeCommand);
        msgBuilder.setUid(whiteBoardManager.getMemberBean().mUserID);
        msgBuilder.setUserInfo(whiteBoardManager.getMemberBean().mNickName);
        msgBuilder.setDestObj(destObj);
        Whiteboardmsg.Size.Builder size = Whiteboardmsg.Size.newBuilder();
        size.setW(2479);
        size.setH(3508);
        msgBuilder.setSize(size);
        return msgBuilder.build();
    }

    /**
     * Clears points and refills it with the vertices of a shape centred in a w by h area. A side
     * count below 2 leaves the list empty.
     */
    public static void resetPoints(List<Point> points, int side, int w,
                                   int h, float radisuRatio, float rotateAngle) {
        points.clear();
        if (side < 2)
            return;
        // The three-sided case ignores radisuRatio and rotateAngle and returns a right triangle
        // with legs of twice min(w, h) / 6. For example, w 600 and h 300 give (250, 100), (250,
        // 200) and (350, 200).
        if (side == 3) {
            int midx = w / 2;
            int midy = h / 2;
            int size = Math.min(w, h) / 6;
            points.add((new Point(midx - size, midy - size)));
            points.add((new Point(midx - size, midy + size)));
            points.add((new Point(midx + size, midy + size)));
            return;
        }
        // Regular polygon on a circle whose radius is radisuRatio times half the shorter side. The
        // centre uses integer halves of w and h before the float cast.
        float radius = radisuRatio * Math.min(w, h) / 2.0f;
        float beginX = (float) (w / 2);
        float beginY = (float) (h / 2);
        for (int i = 0; i < side; i++) {
            // Vertex i sits at (2i/side - 0.5 + rotateAngle/180)·π radians. With y growing
            // downward on an Android canvas, the -0.5 puts the first vertex straight above the
            // centre when rotateAngle is 0. For example, side 4, 400 by 400, ratio 0.5 gives
            // vertices near (200, 100), (300, 200), (200, 300) and (100, 200). The int cast
            // truncates, so float rounding can move a vertex by one pixel.
            double a = Double.valueOf((2.0f / side * i - 0.5 + rotateAngle / 180.0f) * Math.PI).floatValue();
            float x = beginX + Double.valueOf(radius * Math.cos(a)).floatValue();
            float y = beginY + Double.valueOf(radius * Math.sin(a)).floatValue();
            points.add(new Point((int) x, (int) y));
        }
    }

    /**
     * Shifts every point in place. Any other holder of the same Point objects sees the move too.
     */
    public static void updatePoints(List<Point> points, int xOffset, int yOffset) {
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            point.x += xOffset;
            point.y += yOffset;
        }
    }

    /**
     * Plain Euclidean distance between two points, computed in double.
     */
    public static double getDistance(Point p1, Point p2) {
        double x = Math.abs((p2.x - p1.x));
        double y = Math.abs((p2.y - p1.y));
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Axis-aligned bounding box of the points. An empty list gives left and top of
     * Integer.MAX_VALUE and right and bottom of 0. Because right and bottom start at 0, they never
     * come out below 0.
     */
    public static Rect getRect(List<Point> points) {
        Rect rect = new Rect();
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = 0;
        int bottom = 0;
        int size = points.size();
        for (int i = 0; i < size; i++) {
            Point point = points.get(i);
            left = Math.min(left, point.x);
            top = Math.min(top, point.y);
            right = Math.max(right, point.x);
            bottom = Math.max(bottom, point.y);
        }
        rect.set(left, top, right, bottom);
        return rect;


    }

    /**
     * Writes the bounding-box centre into the caller's center Point and returns the largest
     * distance from it to any point, truncated. For example, points (0,0), (4,0) and (4,3) give
     * centre (2, 1) and a largest distance of about 2.83, so the result is 2.
     */
    public static int getAroundRadius(List<Point> points, Point center) {
        Rect rect = getRect(points);
        center.set(rect.centerX(), rect.centerY());
        int radius = 0;
        for (Point p : points) {
            double dis = ppdistance(center, p);
            radius = (int) Math.max(radius, dis);

        }
        return radius;
    }

    /**
     * Delegates using the numeric codes of the message type and its paint's pen type.
     */
    public static void setDrawType(Paint curPen, Whiteboardmsg.WhiteBoardMsg originalmsg) {
        setDrawType(curPen, originalmsg.getType().getNumber(),
                originalmsg.getPaint().getPenType().getNumber());

    }

    /**
     * Codes 10101 to 10103, the set the code marks as MarkPen, get no path effect. Other types get
     * a composed CornerPathEffect that rounds corners. penType 1 only sets round join and cap, so
     * anti-alias and style keep whatever curPen already had. Other pen types also force anti-alias
     * and STROKE style.
     */
    public static void setDrawType(Paint curPen, int type, int penType) {
        if (type == 10101
                || type == 10102
                || type == 10103) // MarkPen
        {
            if (penType == 1) {
                curPen.setStrokeJoin(Paint.Join.ROUND);
                curPen.setStrokeCap(Paint.Cap.ROUND);
                curPen.setPathEffect(null);
            } else {
                curPen.setAntiAlias(true);
                curPen.setStrokeJoin(Paint.Join.MITER);
                curPen.setStrokeCap(Paint.Cap.BUTT);
                curPen.setPathEffect(null);
                curPen.setStyle(Paint.Style.STROKE);
            }
        } else {
            if (penType == 1) {
                curPen.setStrokeJoin(Paint.Join.ROUND);
                curPen.setStrokeCap(Paint.Cap.ROUND);
                curPen.setPathEffect(new ComposePathEffect(new CornerPathEffect(100),
                        new CornerPathEffect(100)));
            } else {
                curPen.setAntiAlias(true);
                curPen.setStrokeJoin(Paint.Join.ROUND);
                curPen.setStrokeCap(Paint.Cap.SQUARE);
                curPen.setPathEffect(new ComposePathEffect(new CornerPathEffect(100),
                        new CornerPathEffect(100)));
                curPen.setStyle(Paint.Style.STROKE);
            }

        }
    }

    /**
     * The dash and gap lengths are both max(8, 4 × width × zoom), since gap1 and gap2 come out
     * equal. For example, width 3 at zoom 1.5 gives 18, while width 1 at zoom 1 gives 4, which is
     * raised to 8.
     */
    public static void setLineType(Paint pen, Whiteboardmsg.WhiteBoardMsg msg, float zoom) {
        float gap = 4 * (msg.getPaint().getWidth() * zoom);
        float gap1 = Math.max(8, gap);
        float gap2 = Math.max(8, gap * 1);
        // Line type 1 resets the path effect the same way setDrawType does, and 2 applies the dash
        // pattern. Any other line type leaves the pen's current path effect in place.
        switch (msg.getPaint().getLineType().getNumber()) {
            case 1:
                if (msg.getType().getNumber() == 10101
                        || msg.getType().getNumber() == 10102
                        || msg.getType().getNumber() == 10103) // MarkPen
                {
                    pen.setPathEffect(null);
                } else {
                    pen.setPathEffect(new ComposePathEffect(new CornerPathEffect(100), new CornerPathEffect(100)));
                }
                break;
            case 2:
                pen.setPathEffect(new DashPathEffect(new float[]{gap1, gap2, gap1, gap2}, 0));
                break;
            default:
                break;
        }
    }

    /**
     * Returns null for null input or bytes that fail to parse, after printing the stack trace, so
     * callers must check for null. An empty array parses to a list with no messages.
     */
    public static Whiteboardmsg.WhiteBoardMsgList byte2MsgList(byte[] bytes) {
        Whiteboardmsg.WhiteBoardMsgList msgList = null;
        if (bytes != null) {
            try {
                msgList = Whiteboardmsg.WhiteBoardMsgList.parseFrom(bytes);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        return msgList;
    }

    /**
     * True only when both messages are type 10100 and both carry touch events. Origin's touch
     * event must be 2, current's must be 1 or 2, and each must hold exactly one point. Those
     * points must be equal in every field, time included.
     */
    public static boolean compareMsg(Whiteboardmsg.WhiteBoardMsg origin, Whiteboardmsg.WhiteBoardMsg current) {
        boolean same = false;
        if (origin.getType().getNumber() == 10100) {
            if (origin.getType().getNumber() == current.getType().getNumber()) {
                if (origin.getDrawPoint().hasTouchEvent() && current.getDrawPoint().hasTouchEvent() && origin.getDrawPoint().getTouchEvent().getNumber() == 2 && (current.getDrawPoint().getTouchEvent().getNumber() == 1 || current.getDrawPoint().getTouchEvent().getNumber() == 2)) {
                    if (origin.getDrawPoint().getPointCount() == 1 && current.getDrawPoint().getPointCount() == 1 && origin.getDrawPoint().getPoint(0).equals(current.getDrawPoint().getPoint(0)))
                        same = true;
                }
            }
        }
        if (same)
            WhiteBoardManager.log(TAG, "compareMsg equals msg: " + origin.toString());
        return same;
    }

    /**
     * Appends msg2's points to msg1's, keeping all of msg1's other fields. Leading msg2 points
     * equal to msg1's last point are skipped so the join is not duplicated. For example, [A, B]
     * merged with [B, B, C, B] gives [A, B, C, B]. An empty msg1 takes all of msg2's points.
     */
    public static Whiteboardmsg.WhiteBoardMsg mergeMsg(Whiteboardmsg.WhiteBoardMsg msg1, Whiteboardmsg.WhiteBoardMsg msg2) {
        Whiteboardmsg.DrawPoint.Builder point2Bb = msg2.getDrawPoint().toBuilder();
        Whiteboardmsg.DrawPoint.Builder point1Bb = msg1.getDrawPoint().toBuilder();
        Whiteboardmsg.WhiteBoardMsg.Builder bd = msg1.toBuilder();
        int pointsize1 = point1Bb.getPointCount();
        if (pointsize1 > 0) {
            Whiteboardmsg.Point pointLast = point1Bb.getPoint(pointsize1 - 1);
            boolean find = true;
            for (int i = 0; i < point2Bb.getPointCount(); i++) {
                Whiteboardmsg.Point pt = point2Bb.getPoint(i);
                if (find) {
                    if (!pointLast.equals(pt)) {
                        find = false;
                        point1Bb.addPoint(pt);
                    }
                } else {
                    point1Bb.addPoint(pt);
                }
            }
        } else {
            point1Bb.addAllPoint(point2Bb.getPointList());
        }

        // When msg2's touch event number is 3, the merged message has no touch event at all rather
        // than msg1's.
        if (msg2.getDrawPoint().getTouchEvent().getNumber() == 3) {
            point1Bb.clearTouchEvent();
        }
        bd.setDrawPoint(point1Bb);
        return bd.build();
    }

    /**
     * True for the four stroke and shape codes 10100 to 10103 and false for every other type.
     */
    public static boolean isDrawType(Whiteboardmsg.WhiteBoardMsg msg) {
        switch (msg.getType().getNumber()) {
            case 10100:
            case 10101:
            case 10102:
            case 10103:
                return true;
        }
        return false;
    }

    public static double ppdistance(Point center, Point curPt) {
        return ppdistance(center.x, center.y, curPt.x, curPt.y);
    }

    /**
     * Takes long coordinates, so differences of large ints do not overflow before squaring.
     */
    public static double ppdistance(long midx, long midy, long x, long y) {
        return Math.sqrt(Math.pow(midx - x, 2) + Math.pow(midy - y, 2));
    }

    /**
     * Strict comparison: a point exactly lineShadows away does not count as around.
     */
    public static boolean aroundPoint(final int x, final int y, final Point point, final float lineShadows) {
        boolean result = ppdistance(new Point(x, y), point) < lineShadows;
        return result;

    }

    /**
     * Converts degrees to radians and delegates to the radian version.
     */
    public static Point getRototePointByAngle(Point center, Point point, double angle) {
        double a = Math.PI * angle / 180.0;
        return getRototePointByRadian(center, point, a);
    }

    /**
     * Takes the direction from point toward center, adds a, and steps the center-to-point length
     * from point in that direction. With a of 0 this lands on center. For example, center (10, 0),
     * point (0, 0) and a of π/2 give (0, 10) after truncation.
     */
    public static Point getRototePointByRadian(Point center, Point point, double a) {
        double length = ppdistance(center, point);
        a = Math.atan2(center.y - point.y, center.x - point.x) + a;
        int x = (int) (length * Math.cos(a)) + point.x;
        int y = (int) (length * Math.sin(a)) + point.y;
        return new Point(x, y);
    }

    /**
     * True when there is at least one point and every point shares the same x and y, with point
     * times ignored. An empty list is false.
     */
    public static boolean isAPoint(Whiteboardmsg.DrawPoint drawPointMsg) {
        if (drawPointMsg.getPointCount() == 0) {
            return false;
        } else if (drawPointMsg.getPointCount() == 1) {
            return true;
        }
        for (int i = 1; i < drawPointMsg.getPointCount(); i++) {
            if (drawPointMsg.getPoint(i - 1).getX() != drawPointMsg.getPoint(i).getX() ||
                    drawPointMsg.getPoint(i - 1).getY() != drawPointMsg.getPoint(i).getY()) {
                return false;

            }
        }
        return true;
    }

    /**
     * Converts dp to pixels with the display metrics and truncates the result toward zero.
     */
    public static int dp2pix(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 检测线段与矩形是否相交
     */
    public static boolean isLineIntersectRectangle(Whiteboardmsg.Point pointMa, Whiteboardmsg.Point pointEnd, int paperRecP1x, int paperRecP1y, int paperRecP2x, int paperRecP2y) {
        // Unwraps the protobuf points into ints for the coordinate version below.
        return isLineIntersectRectangle(pointMa.getX(), pointMa.getY(), pointEnd.getX(), pointEnd.getY(), paperRecP1x, paperRecP1y, paperRecP2x, paperRecP2y);
    }

    /**
     * Identity check rather than field equality: same type and msgId, and for type 10100 also the
     * same puid. Paint and geometry are not compared.
     */
    public static boolean equalsMsg(Whiteboardmsg.WhiteBoardMsg origin, Whiteboardmsg.WhiteBoardMsg current) {
        if (!origin.getType().equals(current.getType())) {
            return false;
        }
        if (origin.getMsgId() != current.getMsgId()) {
            return false;
        }
        if (origin.getType().getNumber() == 10100
                && origin.getDrawPoint().getPuid() != current.getDrawPoint().getPuid()) {
            return false;
        }
        return true;
    }

    /**
     * Only type 10100 can count as an eraser. An explicit earser flag decides when present;
     * otherwise a paint colour of exactly Color.WHITE counts as an eraser.
     */
    public static boolean isEraserMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        if (msg.getType().getNumber() == 10100) {
            if (msg.hasDrawPoint() && msg.getDrawPoint().hasEarser()) {
                return msg.getDrawPoint().getEarser();
            } else if (msg.hasPaint() && msg.getPaint().getColor() == Color.WHITE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any type other than 10100 counts as finished.
     */
    public static boolean isFinishedMsg(Whiteboardmsg.WhiteBoardMsg msg) {
        return msg.getType().getNumber() != 10100;
    }

    /**
     * Starts as true, so types other than 10101 to 10103, and an arc or oval message missing its
     * payload, pass. A 10101 message without a DrawPoint is treated as outside.
     */
    public static boolean checkMsgIsInPaper(Whiteboardmsg.WhiteBoardMsg msg) {
        boolean isInPaper = true;
        switch (msg.getType().getNumber()) {
            case 10101:
                if (msg.hasDrawPoint()) {
                    // inside the paper only if some edge of the closed outline touches the paper
                    isInPaper = false;
                    for (int i = 0; i < msg.getDrawPoint().getPointCount(); i++) {
                        Whiteboardmsg.Point pointMa = msg.getDrawPoint().getPoint(i);
                        Whiteboardmsg.Point pointEnd;
                        // The last point pairs with point 0 so the closing edge is tested too. A
                        // single point tests a zero-length segment from the point to itself.
                        if (i + 1 >= msg.getDrawPoint().getPointCount()) {
                            pointEnd = msg.getDrawPoint().getPoint(0);
                        } else {
                            pointEnd = msg.getDrawPoint().getPoint(i + 1);
                        }
                        if (isLineIntersectRectangle(pointMa,
                                pointEnd, 0, 0, 2479, 3508)) {
                            isInPaper = true;
                            break;
                        }
                    }
                } else {
                    isInPaper = false;
                }
                break;
            case 10102:
                if (msg.hasDrawArc()) {
                    Whiteboardmsg.Point centerPoint = msg.getDrawArc().getCenter();
                    // (1239, 1754) is half of 2479 by 3508 under integer division. The arc fails
                    // when its radius exceeds PaperRadius plus the centre distance plus stroke
                    // width, or when the centre lies farther than radius plus PaperRadius plus
                    // width.
                    double mLength = ppdistance(1239, 1754, centerPoint.getX(), centerPoint.getY());
                    if (msg.getDrawArc().getRadius() > WhiteBoardManager.PaperRadius + mLength + msg.getPaint().getWidth() || mLength - msg.getDrawArc().getRadius() - WhiteBoardManager.PaperRadius - msg.getPaint().getWidth() > 0) {
                        isInPaper = false;
                    }
                }
                break;
            case 10103:
                if (msg.hasDrawOval()) {
                    Whiteboardmsg.Rect rect = msg.getDrawOval().getRect();
                    // a is the larger half-axis and b the smaller, and c is b·√2 truncated. These
                    // stand in for the radius in the same two tests as the arc. For example, rect
                    // (0, 0, 200, 100) gives a 100, b 50, c 70 and centre (100, 50).
                    int a = (int) Math.max((rect.getRight() - rect.getLeft()) / 2, (rect.getBottom() - rect.getTop()) / 2);
                    long b = Math.min((rect.getRight() - rect.getLeft()) / 2, (rect.getBottom() - rect.getTop()) / 2);
                    int c = (int) ppdistance(0, 0, b, b);
                    double mLength = ppdistance(1239, 1754, rect.getLeft() / 2 + rect.getRight() / 2, rect.getBottom() / 2 + rect.getTop() / 2);
                    if (c > WhiteBoardManager.PaperRadius + mLength + msg.getPaint().getWidth() || mLength - a - WhiteBoardManager.PaperRadius - msg.getPaint().getWidth() > 0) {
                        isInPaper = false;
                    }
                }
            default:
                break;
        }
        if (!isInPaper) {
            WhiteBoardManager.log(TAG, "checkMsgIsInPaper false " + msg.toString());
        }
        return isInPaper;
    }

    /**
     * 检测一直线与一矩形区域是否相交
     *
     * @param pointBeginx 起点X坐标
     * @param pointBeginy 起点Y坐标
     * @param pointEndx   终点X坐标
     * @param pointEndy   终点Y坐标
     * @param paperRecP1x 矩形对角点X坐标
     * @param paperRecP1y 矩形对角点Y坐标
     * @param paperRecP2x 矩形对角点X坐标
     * @param paperRecP2y 矩形对角点Y坐标
     * @return true：相交  false:不相交
     */
    public static boolean isLineIntersectRectangle(int pointBeginx, int pointBeginy, int pointEndx, int pointEndy,
                                                    int paperRecP1x, int paperRecP1y, int paperRecP2x, int paperRecP2y) {
        int A = 0;
        int B = 0;
        int C = 0;
        int W = paperRecP2x;
        int H = paperRecP2y;
        // A, B and C define the line through both points as A·x + B·y + C = 0, and the sign of
        // that expression tells which side a point is on. For example, (0, 0) to (10, 10) gives A
        // -10, B 10 and C 0.
        A = pointBeginy - pointEndy;
        B = pointEndx - pointBeginx;
        C = pointBeginx * pointEndy - pointEndx * pointBeginy;
        // all four corners strictly on the same side of the line
        if ((A * paperRecP1x + B * paperRecP1y + C > 0 && A * W + B * H + C > 0) ||
                (A * paperRecP1x + B * paperRecP1y + C < 0 && A * W + B * H + C < 0)) {
            // Checks the other two corners, (P1x, H) and (W, P1y). A corner giving exactly 0 lies
            // on the line and fails both strict tests, so it counts as touching.
            if ((A * paperRecP1x + B * H + C > 0 && A * W + B * paperRecP1y + C > 0) ||
                    (A * paperRecP1x + B * H + C < 0 && A * W + B * paperRecP1y + C < 0)) {
                return false;
            }
        }
        // Orders the x bounds so paperRecP1x is the smaller and W the larger. For y, paperRecP1y
        // ends as the larger and H as the smaller; the call (0, 0, 2479, 3508) leaves H 0 and
        // paperRecP1y 3508.
        if (paperRecP1x > paperRecP2x) {
            W = paperRecP1x;
            paperRecP1x = paperRecP2x;
        }
        if (paperRecP1y < paperRecP2y) {
            H = paperRecP1y;
            paperRecP1y = paperRecP2y;
        }
        // The corner test only covers the infinite line, so a segment lying entirely beyond one
        // side is rejected here. For example, (-20, -10) to (-10, 0) lies on a line that crosses
        // the paper, but both x values are below 0, so the result is false.
        if ((pointBeginx < paperRecP1x && pointEndx < paperRecP1x) || (pointBeginx > W && pointEndx > W)) {
            return false;
        } else if ((pointBeginy > paperRecP1y && pointEndy > paperRecP1y) || (pointBeginy < H && pointEndy < H)) {
            return false;
        }
        return true;
    }
}
