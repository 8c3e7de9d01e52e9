package com.google.a.a.c.a.a.a.a;

import android.graphics.Bitmap;

/**
 * One photo waiting to be uploaded for face comparison: the comparison key, the two byte arrays
 * sent with it (name and number, or face data), the photo file name, the md5 slot (finishFlag),
 * the label shown to the user, the preview, and whether its upload already succeeded.
 * Written from its callers in activity/register and activity/main.
 */
public class a_2 {
	/**
	 * All fields except done are fixed at construction; the arrays and the bitmap are held as
	 * given, not copied.
	 */
	private final String key;
	private final byte[] firstData;
	private final byte[] secondData;
	private final String photoName;
	private final int finishFlag;
	private final int label;
	private final Bitmap bitmap;
	/**
	 * Starts at 0, and only c() sets it to 1; nothing resets it.
	 */
	private int done;

	public a_2(String key, byte[] firstData, byte[] secondData, String photoName, int finishFlag,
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
	public String a() {
		return photoName;
	}

	/** 1 once the upload succeeded, else 0. */
	public int b() {
		return done;
	}

	/** Marks the upload as succeeded, so a retry skips this photo. */
	public void c() {
		done = 1;
	}

	/** finishFlag of the photo, which picks its md5 slot. */
	public int d() {
		return finishFlag;
	}

	/** Label (position) shown in progress and error messages. */
	public int e() {
		return label;
	}

	public Bitmap f() {
		return bitmap;
	}

	/** Comparison key ("needCompare" value or image key). */
	public String g() {
		return key;
	}

	/**
	 * h() returns secondData and i() returns firstData, the reverse of their order in the
	 * constructor.
	 */
	public byte[] h() {
		return secondData;
	}

	public byte[] i() {
		return firstData;
	}
}
