package com.quabenor.bigsmile;

public class Color {
	private int[] rgbvalue;
	private int typeId;
	private byte data;
	
	public Color(int[]rgbvalue, int typeId, byte data){
		this.rgbvalue = rgbvalue;
		this.typeId = typeId;
		this.data = data;
	}

	public byte getData() {
		return data;
	}

	public void setData(byte data) {
		this.data = data;
	}

	public int[] getRgbvalue() {
		return rgbvalue;
	}

	public void setRgbvalue(int[] rgbvalue) {
		this.rgbvalue = rgbvalue;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
	/**
	 * calculate the square distance between current color and given parameters
	 * @param r
	 * @param g
	 * @param b
	 * @return square distance between current color and (r, g, b)
	 */
	public int getSquareDistance(int r, int g, int b){
		// Expects rgbvalue to hold at least three entries in R, G, B order.
		int tmpR = r - this.rgbvalue[0];
		int tmpG = g - this.rgbvalue[1];
		int tmpB = b - this.rgbvalue[2];
		// Each channel difference is at most 255, so the sum stays at or below 3*255*255 = 195075
		// and cannot overflow an int.
		return tmpR*tmpR + tmpG*tmpG + tmpB*tmpB;
	}
}
