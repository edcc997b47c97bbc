package com.android.guangda;

public class Bounds {
	public int left;
	public int top;
	public int width;
	public int height;
	public Bounds() {
		this(0 , 0 , 0 , 0);
	}
	
	public Bounds(int x , int y , int width , int height) {
		this.left = x;
		this.top = y;
		this.width = width;
		this.height = height;
	}
	
	public int getLeft() {
		return left;
	}
	
	public boolean isOverlapping(int x , int y) {
		return checkOverlap(x , y);
	}
	
	public int getTop() {
		return top;
	}
	
	/**
	 * Right and bottom edges are exclusive: left 10 with width 5 contains x from 10 to 14, not 15.
	 * A zero or negative size contains nothing.
	 */
	public boolean checkOverlap(int x , int y) {
		int w = this.width;
		int h = this.height;
		
		if ((w | h) < 0) {
			// At least one of the dimensions is negative...
			return false;
		}
		// Note: if either dimension is zero, tests below must return false...
		int x0 = this.left;
		int y0 = this.top;
		if (x < x0 || y < y0) {
			return false;
		}
		// If left + width overflows int, w ends up below x0, and the box then reaches to the
		// maximum.
		w += x0;
		h += y0;
		//    overflow || intersect
		return ((w < x0 || w > x) && (h < y0 || h > y));
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
}
