/*
 * Builds a ladder of paper sizes, from one fitting the device's shorter side at the fixed
 * 2479:3508 ratio up to 2479 by 3508, and reports the width and height of the entry at the current
 * index, which starts at 0.
 */
package com.lornenor.whiteboard.utils;

import android.graphics.Point;

import com.lornenor.whiteboard.msg.WhiteBoardManager;

import java.util.ArrayList;

public class ZoomUtils {

	private final int ZOOM_COUNT = 5;

	private ArrayList<Point> mZoomList = new ArrayList<Point>();

	private int mZoomIndex = 0;

	public ZoomUtils(int deviceWidth, int deviceHeight){
		resetZoomList(deviceWidth, deviceHeight);
	}

	public void resetZoomList(int deviceWidth, int deviceHeight){
		if(WhiteBoardManager.isWidthGreaterThanHeight(deviceWidth, deviceHeight)){
			// Multiplication before integer division keeps the ratio without floating point.
			deviceWidth = (int) ((2479 * deviceHeight )/ 3508);
		}else{
			deviceHeight = (int) ((3508 * deviceWidth )/ 2479);
		}
		int deltaX = (2479 - deviceWidth) / ZOOM_COUNT;
		int deltaY = (3508 - deviceHeight) / ZOOM_COUNT;

		mZoomList.clear();
		mZoomList.add(new Point(deviceWidth, deviceHeight));

		// Adds ZOOM_COUNT - 2 = 3 middle steps, each a fifth of the gap. Example: width 1000 gives
		// deltaX 295 and widths 1000, 1295, 1590, 1885, then 2479.
		for (int index = 1; index < ZOOM_COUNT -1 ; index++) {
			mZoomList.add(new Point(deviceWidth + (deltaX * index),
					deviceHeight + (deltaY * index)));
		}

		mZoomList.add(new Point(2479, 3508));
	}

	public int getPaperWidth(){
		if(mZoomList.size() >0){
			if(mZoomIndex < mZoomList.size()){
				return mZoomList.get(mZoomIndex).x;
			}
		}
		// 1000 is returned when the list is empty or the index is past its end.
		return 1000;
	}

	public int getPaperHeight(){
		if(mZoomList.size() >0){
			if(mZoomIndex < mZoomList.size()){
				return mZoomList.get(mZoomIndex).y;
			}
		}
		return 1000;
	}

}
