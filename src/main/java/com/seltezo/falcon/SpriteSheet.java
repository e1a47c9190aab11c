/*
 * Wraps an image laid out as a horizontal strip of frames. After allocate, setFrame must be called
 * in index order: each call stores a frame's width and its start x as a running sum, so widths 10
 * and 12 give offsets 0 and 10.
 */
package com.seltezo.falcon;

import javax.microedition.lcdui.Image;

public class SpriteSheet {
	private Image image;
	private byte[] widths;
	private int[] offsets;
	private int offset, height, frameCount;
	
	public SpriteSheet(Image image) {
		this.image = image;
		this.height = image.getHeight();
	}

	public final Image getImage() { return image; }
	public final int getFrameWidth(int index) { return widths[index] & 0xFF; }
	public final int getOffset(int index) { return offsets[index]; }
	public final int getHeight() { return height; }
    public final int getWidth() { return image.getWidth(); }
	
	public final void allocate(int size) {
		frameCount = size;
		offsets = new int[size];
		widths = new byte[size];
    }

    public final void setFrame(int index, int value) {
		widths[index] = (byte) value;
		offsets[index] = offset;
		offset += value;
    }

}
