package cc.evvonix.lifecell.android.domain;

import android.graphics.Bitmap;

/**
 * A picture both as compressed JPEG bytes (to upload) and as a bitmap (to show).
 */
public class Image {

	private byte[] bytes;
	private Bitmap bitmap;

	public byte[] getBytes() {
		return bytes;
	}
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
