/*
 * Positions views inside RelativeLayouts by rewriting all four margins, so a paper view can be
 * dragged, zoomed about a point and snapped back inside its parent, and a thumbnail can be dragged
 * together with a linked mini view. Drag methods take the last touch point, the current touch
 * point and the margins at drag start, and derive new margins from the touch delta. resetZoom
 * clamps the WhiteBoardManager's zoom, resizes through setMarginsByZoom when the zoom changed,
 * then calls resetPosition. Each paper change ends in setPaintView, which mirrors the paper's
 * margins, negated and scaled, onto a paint view.
 */
package com.lornenor.whiteboard.utils;

import android.graphics.Point;
import android.view.View;
import android.widget.RelativeLayout;

import com.lornenor.whiteboard.msg.WhiteBoardManager;

public class ViewTools{
	
	public final static String TAG = "ViewTools";
	
	/**
	 * Margins move by the touch delta from drag start with no clamping; right and bottom are
	 * derived so left + size + right equals the parent size. Example: parent 1000 wide, paper
	 * 1200, start left -100, finger moved +30 gives left -70 and right -130.
	 */
	public static void MovePaper(View mainLayout, View paper, Point lastTouchPoint,
			Point currentTouchPoint, Point lastMarginPoints, View paintView, View bgView){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paper.getLayoutParams();
		
		int width = mainLayout.getMeasuredWidth();
		int height = mainLayout.getMeasuredHeight();
		int currentWidth = paper.getMeasuredWidth();
		int currrentHeight = paper.getMeasuredHeight();
		
		Point movePoint = new Point(currentTouchPoint.x - lastTouchPoint.x, currentTouchPoint.y - lastTouchPoint.y);
		
		int currentLeft = lastMarginPoints.x + movePoint.x;
		int currentTop = lastMarginPoints.y + movePoint.y;
		
		layoutParams.leftMargin = currentLeft;
		layoutParams.rightMargin = width - currentWidth - currentLeft;
		
		layoutParams.topMargin = currentTop;
		layoutParams.bottomMargin = height - currrentHeight - currentTop;
		
		paper.setLayoutParams(layoutParams);
		// The paint view is updated only when one is given; bgView serves as the container for the
		// scale ratio.
		if(paintView != null){
			setPaintView(bgView, paintView, layoutParams);
		}
	}
	
	/**
	 * Like MovePaper but clamps each axis; when a clamp applies it rewrites lastTouchPoint and
	 * lastMarginPoints in place, so the caller's next delta is measured from the edge instead of
	 * building up past it.
	 */
	public static void MoveThumb(View mainLayout, View thumb, Point lastTouchPoint,
			Point currentTouchPoint, Point lastMarginPoints, View miniThumb){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) thumb.getLayoutParams();
		
		int width = mainLayout.getMeasuredWidth();
		int height = mainLayout.getMeasuredHeight();
		int currentWidth = thumb.getMeasuredWidth();
		int currrentHeight = thumb.getMeasuredHeight();
		
		Point movePoint = new Point(currentTouchPoint.x - lastTouchPoint.x, currentTouchPoint.y - lastTouchPoint.y);
		int currentLeft = lastMarginPoints.x + movePoint.x;
		int currentRight = width - currentWidth - currentLeft;
	
		// For a thumb no wider than the parent, a negative left margin means it sticks out on the
		// left; for a wider thumb, a positive left margin leaves a gap; either case pins it at
		// left 0.
		if((currentWidth <= width && currentLeft < 0) || (currentWidth > width && currentLeft > 0)){
			lastTouchPoint.x = currentTouchPoint.x;
			lastMarginPoints.x = 0;
			currentLeft = 0;
			currentRight = width - currentWidth - currentLeft;
		}
		// Mirror case for the right edge, tested with the right margin recomputed after any left
		// pin; it places the thumb flush right at left width - currentWidth.
		if((currentWidth <= width && currentRight < 0) || (currentWidth > width && currentRight > 0)){
			lastTouchPoint.x = currentTouchPoint.x;
			lastMarginPoints.x = width - currentWidth;
			currentLeft = width - currentWidth;
			currentRight = 0;
		}
		
		// The vertical axis repeats the horizontal clamping with top and bottom in place of left
		// and right.
		int currentTop = lastMarginPoints.y + movePoint.y;
		int currentBottom = height - currrentHeight - currentTop;
		
		if((currrentHeight <= height && currentTop < 0) || (currrentHeight > height && currentTop > 0)){
			lastTouchPoint.y = currentTouchPoint.y;
			lastMarginPoints.y = 0;
			currentTop = 0;
			currentBottom = height - currrentHeight - currentTop;
		}
		if((currrentHeight <= height && currentBottom < 0) || (currrentHeight > height && currentBottom > 0)){
			lastTouchPoint.y = currentTouchPoint.y;
			lastMarginPoints.y = height - currrentHeight;
			currentTop = height - currrentHeight;
			currentBottom = 0;
		}
			
		layoutParams.leftMargin = currentLeft;
		layoutParams.rightMargin = currentRight;
		
		layoutParams.topMargin = currentTop;
		layoutParams.bottomMargin = currentBottom;
		
		thumb.setLayoutParams(layoutParams);
		
		RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams) miniThumb.getLayoutParams();
		
		// Mini margins are the thumb margins divided by -(parent width / mini width), so the mini
		// view moves against the thumb. Example: parent 1000, mini 200 gives scale 5, and thumb
		// left -250 gives mini left 50.
		float scale = (float)width / thumbParams.width;
		thumbParams.leftMargin = (int)(layoutParams.leftMargin / -scale);
		thumbParams.rightMargin = (int)(layoutParams.rightMargin / -scale);
		thumbParams.topMargin = (int)(layoutParams.topMargin / -scale);
		thumbParams.bottomMargin = (int)(layoutParams.bottomMargin / -scale);
		miniThumb.setLayoutParams(thumbParams);
	}
	
	/**
	 * The manager's zoom is set first, then the next paper size is chosen; lastMarginPoins holds
	 * the paper's previous left and top, and lastPointList its previous width and height.
	 */
	public static void setMarginsByZoom(View mainLayout, View paperContainer, View paper,
			View paintView, Point fistPoint, Point secondPoint, Point lastMarginPoins, Point lastPointList,
			float nextZoom, WhiteBoardManager boardManager){
		
		int width = mainLayout.getMeasuredWidth();
		int height = mainLayout.getMeasuredHeight();
		double nextPaperWidth;
		double nextPaperHeight;
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paper.getLayoutParams();
		
		boardManager.setZoom(nextZoom);
		
		// Float equality: the fixed-size branches run only when nextZoom equals MIN_ZOOM or
		// MAX_ZOOM exactly, as happens with the clamped values resetZoom passes.
		if(nextZoom == boardManager.MIN_ZOOM){
			if(WhiteBoardManager.isWidthGreaterThanHeight(width, height)){
				nextPaperWidth = boardManager.getmPaperWidth();
				nextPaperHeight = height;
			}else{
				nextPaperWidth = width;
				nextPaperHeight = boardManager.getmPaperHeight();
			}
		}else if(nextZoom == boardManager.MAX_ZOOM){
			nextPaperWidth = 2479 ;
			nextPaperHeight = 3508;
		}else{
			nextPaperWidth = boardManager.getmPaperWidth();
			nextPaperHeight = boardManager.getmPaperHeight();
		}
		
		// The anchor is the midpoint of two touches when both are given, otherwise the parent's
		// centre.
		Point centerPoint = null;
		if(fistPoint != null && secondPoint != null){
			centerPoint = getCenterPoint(fistPoint, secondPoint);
		}else{
			centerPoint = new Point(width / 2, height / 2);
		}
		
		// Keeps the paper point under the anchor fixed by scaling its offset from the old left
		// edge by new width over old width. Example: anchor x 500, old left 100, old width 800,
		// new width 1600 gives deltaX 800 and left -300.
		double deltaX = (centerPoint.x - lastMarginPoins.x) * (nextPaperWidth / lastPointList.x);
		layoutParams.leftMargin = (int) (centerPoint.x - deltaX);
		layoutParams.rightMargin = (int) (width - nextPaperWidth - layoutParams.leftMargin);
		
		double deltaY = (centerPoint.y - lastMarginPoins.y) * (nextPaperHeight / lastPointList.y);
		layoutParams.topMargin = (int) (centerPoint.y - deltaY);
		layoutParams.bottomMargin = (int) (height - nextPaperHeight - layoutParams.topMargin);

		layoutParams.width = (int) nextPaperWidth;
		layoutParams.height = (int) nextPaperHeight;
		
		paper.setLayoutParams(layoutParams);
		setPaintView(paperContainer, paintView, layoutParams);
	}
	
	/**
	 * Places paintView in its container as the inverse of the paper's placement: margins are the
	 * paper margins times -(container width / paper width), with the width ratio used for both
	 * axes. Example: container 1000, paper 2000 at left -400 gives scaleRate 0.5 and paint left
	 * 200.
	 */
	public static void setPaintView(View paper, View paintView, RelativeLayout.LayoutParams layoutParams){
		RelativeLayout.LayoutParams mainParams = (RelativeLayout.LayoutParams) paper.getLayoutParams();
		float scaleRate = (float)mainParams.width / (float)layoutParams.width;
		
		RelativeLayout.LayoutParams paintParams = (RelativeLayout.LayoutParams) paintView.getLayoutParams();
		
		paintParams.leftMargin = (int) ((float)layoutParams.leftMargin * -scaleRate);
		paintParams.topMargin = (int) ((float)layoutParams.topMargin * -scaleRate);
		paintParams.rightMargin = (int) ((float)layoutParams.rightMargin * -scaleRate);
		paintParams.bottomMargin = (int) ((float)layoutParams.bottomMargin * -scaleRate);
		// The size is what the converted margins leave of the container, not the paper size
		// scaled.
		paintParams.width = mainParams.width - paintParams.leftMargin - paintParams.rightMargin;
		paintParams.height = mainParams.height - paintParams.topMargin - paintParams.bottomMargin;
		paintView.setLayoutParams(paintParams);
	}
	
	private static Point getCenterPoint(Point fistPoint, Point secondPoint){
	    // Integer halving of the difference rounds toward zero.
	    int x = fistPoint.x + (secondPoint.x - fistPoint.x) / 2;
	    int y = fistPoint.y + (secondPoint.y - fistPoint.y) / 2;
	    return new Point(x, y);
	}
	
	/**
	 * 将zoom值限制在MIN_ZOOM与MAX_ZOOM之间，并重新校正位置
	 */
	public static void resetZoom(WhiteBoardManager boardManager, View mainLayout, View paper, View paperContainer,
			View paintView, Point firstPoint, Point secondPoint){
		
		float zoom = boardManager.getMainZoom();
		
		if(zoom < boardManager.MIN_ZOOM){
			zoom = boardManager.MIN_ZOOM;
		}else if(zoom > boardManager.MAX_ZOOM){
			zoom = boardManager.MAX_ZOOM;
		}

		// Only a changed zoom resizes; the current margins and size become the "last" values, so
		// scaling starts from the present layout.
		if(boardManager.getMainZoom() != zoom){
			RelativeLayout.LayoutParams lastParam = (RelativeLayout.LayoutParams) paper.getLayoutParams();
			Point lastMarginPoints = new Point(lastParam.leftMargin, lastParam.topMargin);
			Point nextPointList = new Point(lastParam.width,lastParam.height);
			setMarginsByZoom(mainLayout, paperContainer, paper, paintView, firstPoint, secondPoint, lastMarginPoints,
					nextPointList, zoom, boardManager);
		}
		
		// Runs even when the zoom was already in range, so edges are pulled back after any
		// gesture.
		resetPosition(mainLayout,paper, paperContainer, paintView);
	}
	
	/**
	 * keep the paper's edges aligned within the main layout
	 */
	public static void resetPosition(View mainLayout, View paper, View paperContainer,
			View paintView){
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) paper.getLayoutParams();
		int width = mainLayout.getMeasuredWidth();
		int height = mainLayout.getMeasuredHeight();
		// Reads the layout params' width and height rather than measured sizes, so it sees a size
		// set by setMarginsByZoom before layout has run.
		if((layoutParams.width <= width && layoutParams.leftMargin < 0) || (layoutParams.width >= width && layoutParams.leftMargin > 0)){
			layoutParams.leftMargin = 0;
			layoutParams.rightMargin = width - layoutParams.width;
		}
		if((layoutParams.width <= width && layoutParams.rightMargin < 0) || (layoutParams.width >= width && layoutParams.rightMargin > 0)){
			layoutParams.rightMargin = 0;
			layoutParams.leftMargin = width - layoutParams.width;
		}
		
		if((layoutParams.height <= height && layoutParams.topMargin < 0) || (layoutParams.height >= height && layoutParams.topMargin > 0)){
			layoutParams.topMargin = 0;
			layoutParams.bottomMargin = height - layoutParams.height;
		}
		if((layoutParams.height <= height && layoutParams.bottomMargin < 0) || (layoutParams.height >= height && layoutParams.bottomMargin > 0)){
			layoutParams.bottomMargin = 0;
			layoutParams.topMargin = height - layoutParams.height;
		}
		
		paper.setLayoutParams(layoutParams);
		setPaintView(paperContainer, paintView, layoutParams);
	}

}
