/*
 * Fade-out animation for one bubble image. Each display call advances a frame counter, drifts the
 * image 2 pixels in the direction given by its type, and draws it with an alpha taken from a
 * falling seven-step table. When the table is used up, display draws nothing and sets the state to
 * DIS_STATE_OVER, so the caller can poll getState and drop the object.
 */
package com.ralletra.bubble.gem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DisBubble {

	/**
	 * Directions, going clockwise: 1 up, 2 up-right, 3 right, 4 down-right, 5 down, 6 down-left, 7
	 * left, and 0 (DIS_TYPE_8) up-left.
	 */
	public static final int DIS_TYPE_1 = 1;
	public static final int DIS_TYPE_2 = 2;
	public static final int DIS_TYPE_3 = 3;
	public static final int DIS_TYPE_4 = 4;
	public static final int DIS_TYPE_5 = 5;
	public static final int DIS_TYPE_6 = 6;
	public static final int DIS_TYPE_7 = 7;
	public static final int DIS_TYPE_8 = 0;
	
	public static final int DIS_STATE_RUN = 0;
	public static final int DIS_STATE_OVER = 1;
	
	private Paint mDisPaint = new Paint();
	private Bitmap mImage;
	private int mWidth;
	private int mHeight;
	private int mScale;
	private int mPosx;
	private int mPosy;
	private int mType;
	private int mFrameCounter;
	private int mFrameDelay;
	private int mAlphaCount;
	private int mState;
	private int mAlpha;
	
	public DisBubble(Bitmap image, int iw, int ih, int iscale, int x, int y, int iType) {
		mImage = image;
		mWidth = iw;
		mHeight = ih;
		mScale = iscale;
		mPosx = x;
		mPosy = y;
		mType = iType;
		
		mFrameCounter = 0;
		mFrameDelay = 2;
		mAlphaCount = 0;
		mState = DIS_STATE_RUN;
	}
	
	
	/**
	 * Moves to the next alpha step only when the counter exceeds mFrameDelay (2). Step 0 is drawn
	 * on calls 1 and 2, and steps 1 to 6 are drawn for three calls each. The 21st call pushes the
	 * step past 6 and returns -1.
	 */
	private int DealDispear() {
		mFrameCounter++;
		if (mFrameCounter > mFrameDelay) {
			mFrameCounter = 0; 
			mAlphaCount++;
			if (mAlphaCount > 6) {
				mAlphaCount = 0;
				return -1;
			}
		}
		return getAplhaByIndex(mAlphaCount);
	}
	
	/**
	 * The alpha drops from 225 down to 5; any index outside 0 to 6 gets 225.
	 */
	private int getAplhaByIndex(int idx) {
		int alpha = 225;		
		switch (idx) {
		case 0:
			alpha = 225;
			break;
		case 1:
			alpha = 100;
			break;
		case 2:
			alpha = 60;
			break;
		case 3:
			alpha = 30;
			break;
		case 4:
			alpha = 20;
			break;
		case 5:
			alpha = 10;
			break;
		case 6:
			alpha = 5;
			break;
		}
		return alpha;
	}
	
	public int getState() {
		return mState;
	}
	
	/**
	 * Always returns 1; callers learn that the fade has ended only through getState.
	 */
	public int display(Canvas canvas) {
		int alpha = DealDispear();
		if (alpha > 0) {
			switch (mType) {
			case DIS_TYPE_8:
				mPosx -= 2;
				mPosy -= 2;
				break;
			case DIS_TYPE_1:
				mPosy -= 2;
				break;
			case DIS_TYPE_2:
				mPosx += 2;
				mPosy -= 2;
				break;
			case DIS_TYPE_3:
				mPosx += 2;
				break;
			case DIS_TYPE_4:
				mPosx += 2;
				mPosy += 2;
				break;
			case DIS_TYPE_5:
				mPosy += 2;
				break;
			case DIS_TYPE_6:
				mPosx -= 2;
				mPosy += 2;
				break;
			case DIS_TYPE_7:
				mPosx -= 2;
				break;
			}
			Rect sRect = new Rect(0,0,mWidth,mHeight);
			// The drawn size is the source size divided by mScale using integer division; for
			// example, 76 pixels with scale 2 gives 38.
			Rect dRect = new Rect(mPosx,mPosy,mPosx+mWidth/mScale,
					mPosy+mHeight/mScale);
			
			mDisPaint.setAlpha(alpha);
			
			canvas.drawBitmap(mImage, sRect, dRect, mDisPaint);
		} else {
			mState = DIS_STATE_OVER;
		}
		return 1;
	}
}
