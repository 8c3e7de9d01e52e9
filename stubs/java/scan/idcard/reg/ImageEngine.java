package scan.idcard.reg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * STAND-IN for the OCR SDK's image engine (libimageengine, not available). It hands a loaded
 * picture to the native OCR stand-in: getDataEx() is the handle NativeOcr.getYData makes from
 * the whole encoded file (the native side takes width and height from the file), and
 * OcrEngine.freeImage frees that buffer together with the engine image made from it.
 * Sizes and scaling use android.graphics.BitmapFactory.
 */
public class ImageEngine {
	private int component = ImageAdapter.IMG_COMPONENT_RGB;
	private int width;
	private int height;
	private long data;

	/**
	 * Starts a new picture. Any encoded format BitmapFactory reads is taken, so the format and
	 * component hints are not needed; the engine always works on the decoded colour picture.
	 */
	public boolean init(int fmt, int component) {
		this.component = ImageAdapter.IMG_COMPONENT_RGB;
		width = 0;
		height = 0;
		data = 0;
		return true;
	}

	/**
	 * Loads an encoded picture from data, or from filePath when data is null. False when it is no
	 * picture or the native side refuses it.
	 */
	public boolean load(byte[] data, String filePath) {
		byte[] bytes = data;
		if (bytes == null) {
			bytes = readFile(filePath);
			if (bytes == null) {
				return false;
			}
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return false;
		}
		width = options.outWidth;
		height = options.outHeight;
		this.data = new NativeOcr().getYData(bytes, width, height);
		return this.data != 0;
	}

	/** Reads width and height of a picture file without loading it. */
	public boolean getProperty(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return false;
		}
		width = options.outWidth;
		height = options.outHeight;
		component = ImageAdapter.IMG_COMPONENT_RGB;
		return true;
	}

	/** Writes oriImage scaled to width x height as a JPEG file scaleImage. */
	public boolean scale(String oriImage, String scaleImage, int width, int height) {
		Bitmap source = BitmapFactory.decodeFile(oriImage);
		if (source == null || width <= 0 || height <= 0) {
			return false;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(scaleImage);
			return scaled.compress(Bitmap.CompressFormat.JPEG, Global.gCompress, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public long getDataEx() {
		return data;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getComponent() {
		return component;
	}

	/** Drops the handle; the native buffer is freed by OcrEngine.freeImage. */
	@Override
	public void finalize() {
		data = 0;
	}

	private static byte[] readFile(String filePath) {
		if (filePath == null) {
			return null;
		}
		File file = new File(filePath);
		if (!file.isFile() || file.length() > Integer.MAX_VALUE) {
			return null;
		}
		byte[] bytes = new byte[(int) file.length()];
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			int offset = 0;
			while (offset < bytes.length) {
				int read = in.read(bytes, offset, bytes.length - offset);
				if (read < 0) {
					return null;
				}
				offset += read;
			}
			return bytes;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
