/*
 * Floating "nHIT +score" labels drawn over the board. Add stores a label with its position and
 * creation time, after nudging it away from the edges. Each show call moves every live label up 7
 * pixels and grows its text by one size up to 30. It draws a green outline under white text and
 * removes labels older than 1200 ms. The paint's colour, size, flags and typeface are put back
 * afterwards, so the caller's paint is left as it was.
 */
package com.ralletra.bubble.gem;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Vector;

public class ScoreBubble {

	private final int CONST_SHOW_TIME = 1200;
	private final int CONST_SHOW_INTERVAL = 50;
	private final int MIN_TEXT_SIZE = 22;
	private final int MAX_TEXT_SIZE = 30;
	private final int FRONT_FONT_COLOR = Color.rgb(34, 138, 34);
	private final int FONT_COLOR = Color.rgb(255, 255, 255);

	private Vector<Point> vector;
	private Typeface mFont;
	private int width;
	private int height;

	private Typeface mOldFont;

	class Point {
		int x;
		int y;
		int count;
		int score;
		long t;
		int curTextSize;

		Point(int x, int y, int c, int s, long tt) {
			this.x = x;
			this.y = y;
			this.t = tt;
			count = c;
			score = s;
			curTextSize = MIN_TEXT_SIZE;
		}
	}

	public ScoreBubble(int w, int h) {
		vector = new Vector<Point>();
		width = w;
		height = h;
	}

	public void setFont(Typeface font) {
		mFont = font;
	}

	/**
	 * Keeps the text inside the area: with width 480, x = 400 is over 380 and becomes 270; x = 10
	 * becomes 25; a y within 10 pixels of the bottom is raised by 10.
	 */
	public void Add(int x, int y, int c, int s) {
		long t = System.currentTimeMillis();
		if (x > width - 100)
			x -= 130;
		if (x < 20)
			x += 15;

		if (y > height - 10) {
			y -= 10;
		}

		vector.addElement(new Point(x, y, c, s, t));
	}

	public void show(Canvas c, Paint p) {
		int i;
		c.save();
		c.clipRect(0, 0, width, height);

		mOldFont = p.getTypeface();

		int fontColor = p.getColor();
		float fontSize = p.getTextSize();
		int fontFlags = p.getFlags();

		if (mFont != null)
			p.setTypeface(mFont);
		// Walks backwards so that remove(i) does not shift labels that have not been visited yet.
		for (i = vector.size() - 1; i >= 0; i--) {
			Point point = vector.get(i);

			String str = Integer.toString(point.count) + "HIT "
					+ "+" + Integer.toString(point.score);

			// A label's lifetime is measured in wall-clock time from Add, not in frames, while the
			// movement happens per call.
			if (System.currentTimeMillis() - point.t <= CONST_SHOW_TIME) {
				
				if (point.curTextSize <  MAX_TEXT_SIZE)
					point.curTextSize += 1;
				float nowFontSize = point.curTextSize;
				point.x += 0;
				point.y -= 7;
				int x = point.x;
				int y = point.y;
				
				// Four copies one pixel apart, drawn in green at size + 1, form an outline around
				// the white text drawn last.
				p.setColor(FRONT_FONT_COLOR);
				p.setTextSize(nowFontSize + 1);
				p.setFlags(Paint.ANTI_ALIAS_FLAG);
				c.drawText(str, x - 1, y - 1, p);
				c.drawText(str, x, y - 1, p);
				c.drawText(str, x + 1, y, p);
				c.drawText(str, x, y + 1, p);
				
				p.setColor(FONT_COLOR);
				p.setTextSize(nowFontSize);
				c.drawText(str, x, y, p);				
			} else {
				vector.remove(i);
			}
		}

		// Also undoes the clip set at the top.
		c.restore();
		p.setColor(fontColor);
		p.setTextSize(fontSize);
		p.setFlags(fontFlags);
		p.setTypeface(mOldFont);
	}
}
