package com.evberia.custinforegist.upload;

import android.graphics.Bitmap;

/**
 * One photo waiting to be uploaded for face comparison: the comparison key, the two byte arrays
 * sent with it (name and number, or face data), the photo file name, the md5 slot (finishFlag),
 * the label shown to the user, the preview, and whether its upload already succeeded.
 */
public class PendingPhoto {
	private final String key;
	private final byte[] firstData;
	private final byte[] secondData;
	private final String photoName;
	private final int finishFlag;
	private final int label;
	private final Bitmap bitmap;
	private int done;

	/**
	 * done is not a parameter, so every new photo starts as not uploaded (0).
	 */
	public PendingPhoto(String key, byte[] firstData, byte[] secondData, String photoName, int finishFlag,
			int label, Bitmap bitmap) {
		this.key = key;
		this.firstData = firstData;
		this.secondData = secondData;
		this.photoName = photoName;
		this.finishFlag = finishFlag;
		this.label = label;
		this.bitmap = bitmap;
	}

	/** Photo file name. */
	public String getPhotoName() {
		return photoName;
	}

	/** 1 once the upload succeeded, else 0. */
	public int getDone() {
		return done;
	}

	/** Marks the upload as succeeded, so a retry skips this photo. */
	public void markDone() {
		done = 1;
	}

	/** finishFlag of the photo, which picks its md5 slot. */
	public int getFinishFlag() {
		return finishFlag;
	}

	/** Label (position) shown in progress and error messages. */
	public int getLabel() {
		return label;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** Comparison key ("needCompare" value or image key). */
	public String getKey() {
		return key;
	}

	public byte[] getSecondData() {
		return secondData;
	}

	public byte[] getFirstData() {
		return firstData;
	}
}
