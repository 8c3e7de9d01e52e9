/*
 * Static helpers for a customer registration app, plus a small holder of four account strings that
 * implements AccountCredentials. The helpers cover byte and hex conversion, building and checking
 * CRC16 frames, 3DES encryption of hex strings, block-wise RSA, form POSTs and resumable downloads
 * over HttpURLConnection, checks on names and certificate numbers, opening screens, deleting
 * files, and decoding raw image and JSON face data. They share only constant fields and call one
 * another in chains: encryptToHex goes through tripleDesEncrypt, while decryptToString and
 * decryptToBytes go through hexToBytes, tripleDesDecrypt and trimTrailingZeros. toStringSafe and
 * joinValues call each other for nested collections. No helper keeps mutable static state, so
 * calls need no order.
 */
package com.evberia.custinforegist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.account.credential.AccountCredentials;
import com.evberia.custinforegist.activity.login.LoginActivity;
import com.evberia.custinforegist.activity.main.MainActivity;
import com.evberia.custinforegist.activity.main.ModifyPwdActivity;
import com.evberia.custinforegist.activity.main.PictureCollectActivity;
import com.evberia.custinforegist.api.model.ConnectFactory;
import com.evberia.custinforegist.ui.dialog.PinterestDialog;
import com.evberia.custinforegist.upload.UploadCallback;
import com.megvii.livenessdetection.a.b_2;
import com.bluetooth.link.Crc16Calculator;
import com.renletro.cipher.CipherEngine;
import com.renletro.codec.KeyCodec;
import com.renletro.rsa.RsaEngine;
import com.renletro.rsa.key.RsaKeyParameters;
import scan.idcard.reg.PreferencesBCR;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An instance only carries the four strings passed to the constructor, and the getters return them
 * unchanged; no static helper reads them.
 */
public final class CommonUtils implements AccountCredentials {
	private String accountId;
	private String accountName;
	private String token;
	private String deviceId;

	public CommonUtils(String accountId, String accountName, String token, String deviceId) {
		super();
		this.accountId = accountId;
		this.accountName = accountName;
		this.token = token;
		this.deviceId = deviceId;
	}

	public final String getAccountId() {
		return accountId;
	}

	public final String getAccountName() {
		return accountName;
	}

	public final String getToken() {
		return token;
	}

	public final String getDeviceId() {
		return deviceId;
	}
	
	/**
	 * Plain Euclidean distance in floats; for example (0,0) to (3,4) gives 5.
	 */
	public static float distance(float x1, float y1, float x2, float y2) {
		float x = x1 - x2, y = y1 - y2;
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Differences and squares are computed in int, so the result is exact only while x*x + y*y
	 * fits in an int.
	 */
	public static float pixelDistance(int x1, int y1, int x2, int y2) {
		int x = x1 - x2, y = y1 - y2;
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Rejoins the high and low nibbles, which amounts to reading the byte as unsigned 0..255; for
	 * example 0x9A gives 0x90 + 0x0A = 154.
	 */
	private static int decodeBcd(byte bcd) {
		return ((bcd >> 4 & 0xF) << 4) + (bcd & 0xF);
	}
	
	/**
	 * @param action 业务号
	 * @param command 指令号
	 * @param data 数据包
	 * @param datalen 数据包长度
	 * @param frameBuffer 生成的指令缓冲区
	 * @return 返回指令长度
	 */
	public static int buildFrame(byte action, byte command, byte[] data,
			int datalen, byte[] frameBuffer) {
		// 头标志(8)
		int id = 0;
		// Frame layout: eight 0x55 bytes, the format byte at index 8, a little-endian length at
		// 9..10, a zero at 11, then action, command, data, a little-endian CRC and the end byte.
		// The total written is datalen + 17, so frameBuffer must hold at least that much; with
		// datalen 3, length is 8 and 20 is returned.
		for (int i = 0; i < 8; i++) {
			frameBuffer[id++] = (byte) 0x55;
		}
		// 帧格式
		frameBuffer[id++] = (byte) 0x04;
		// 帧数据长度(不包括校验字和结束符)
		int length = datalen + 2 + 3;
		// Length is written low byte first, and only its low 16 bits are kept.
		frameBuffer[id++] = (byte) (length);
		frameBuffer[id++] = (byte) (length >> 8);
		frameBuffer[id++] = (byte) 0x00;

		// 执行模块
		frameBuffer[id++] = action;
		// 控制字
		frameBuffer[id++] = command;
		// 数据段
		if (datalen != 0) {
			System.arraycopy(data, 0, frameBuffer, id, datalen);
			id += datalen;
		}

		// 校验字
		char crc = Crc16Calculator.crc16(frameBuffer, 9, id - 9);
		// The CRC covers index 9 up to the end of the data, that is the length field, the zero
		// byte, action, command and data, which is exactly `length` bytes. parseFrame checks the
		// same span.
		frameBuffer[id++] = (byte) crc;
		frameBuffer[id++] = (byte) (crc >> 8);
		//结束符
		frameBuffer[id++] = (byte) 0x06;
		return id;
	}
	/**
	 * 求组合值
	 * <p>实现公式：Cn,m = m!/n!(m-n)!
	 * @param m   抽取前整体数量
	 * @param n 抽取的数量
	 * @return 返回组合值C
	 */
	private static int combinations(int m, int n) {

		// Computes C(m,n) by multiplying the top factors m, m-1, ... down to the larger of n and
		// m-n, and dividing by 1, 2, ... in step with them. Each division is exact because any
		// product of j consecutive integers is divisible by j!. For m=5, n=2: p=5/1=5, then
		// 20/2=10. The result must still fit in an int.
		int larger, smaller;
		if (m - n > n) {
			larger = m - n;
			smaller = n;
		} else {
			larger = n;
			smaller = m - n;
		}
		int p = 1, q = 1;

		for (int i = m; i > larger; i--) {
			p *= i;

			// Dividing as soon as a new factor is multiplied keeps the intermediate value near
			// C(m,j) instead of m!/(m-j)!, which delays int overflow.
			if (q <= smaller) {
				p /= q;
				q++;
			}
		}

		while (q <= smaller) {
			p /= q;
			q++;
		}

		return p;
	}

	private static int copyCharsCount(Reader input, Writer output) {
		long count = copyChars(input, output);
		// A copy longer than Integer.MAX_VALUE chars is reported as -1 instead of a wrapped int.
		return count > Integer.MAX_VALUE ? -1 : (int) count;
	}
	/** 长字节数组*/
	private final static int AT_LEAST_BYTE_LENGTH = 4;
	/**计算最小字节数*/
	private final static int AT_LEAST_ARRAY_LENGTH = 4;
	/**
	 * <p>根据传入的偏移量，获取字节数组中指定的某一段数值作为int返回
	 * @param inverted 是否按照大端解析
	 * @param offset  字节数组中初始位置的偏移量
	 * @param length 需要获取的字节数
	 * @param bytes 待解析的字节数组
	 * @return int数值
	 */
	public static int bytesToIntAt(boolean inverted,int offset,int length,byte... bytes) {
		// Builds a 4-byte big-endian buffer and folds it into an int. An offset outside the array
		// is reset to 0, the length is clipped to the bytes remaining, and at most 4 bytes are
		// used. Empty input or a length of zero or less gives 0.
		byte [] intbytes = new byte[AT_LEAST_BYTE_LENGTH];
		int count = AT_LEAST_BYTE_LENGTH;
		//计算序列中第偏移位置索引值
		if(offset < 0 || offset >= bytes.length) {
			offset = 0;
		}
		//防止数组越界
		if(offset + length >= bytes.length) {
			length = bytes.length - offset;
		}
		if(length <= AT_LEAST_BYTE_LENGTH) {
			count = length;
		}
		//默认4字节长字节数
		for(int i = AT_LEAST_ARRAY_LENGTH - 1 ;i >= 0;i--) {
			// With inverted false, bytes[offset] lands in the least significant position
			// (little-endian); with true it lands in the most significant (big-endian). For
			// {0x34,0x12} and length 2, false gives 0x1234 and true gives 0x3412. Positions beyond
			// count are zero-filled from the top.
			intbytes[AT_LEAST_ARRAY_LENGTH - 1 - i] = count>i?bytes[inverted?offset + count -1- i:offset + i]:0;
		}

		int result = 0;
		for(int i=0;i<intbytes.length;i++){
			result = (result << 8)|(intbytes[i] & 0xff);
		}
		return result;
	}
	
	/**
	 * Checks a frame as built by buildFrame but without the eight 0x55 preamble bytes, so index 0
	 * is the format byte. Returns 0 on success, -2 for a bad first byte, -3 for a bad last byte,
	 * -4 for a length mismatch and -5 for a CRC mismatch, checked in that order.
	 */
	public static int  parseFrame(byte[] frameBuffer, int framelen, byte[] data,
			int[] datalen) {
		int status = 0;
		if ((byte) 0x04 != frameBuffer[0]) {
			Log.e("","packet header illegal!");
			status = -2;
		} else if ((byte) 0x06 != frameBuffer[framelen - 1]) {
			Log.e("","packet ender illegal!");
			status = -3;
		} else {
			int packetLength = (frameBuffer[1] & 0xFF)
					| ((frameBuffer[2] & 0xFF) << 8);
			// Format byte, CRC (2) and end byte add 4 to the length field, because the field
			// already counts its own 2 bytes, the zero byte, action and command. For 3 data bytes
			// the field is 8 and framelen must be 12.
			if (framelen != 4 + packetLength) {
				Log.e("","packet length illegal!");
				status = -4;
			} else {
				char checkCode = Crc16Calculator.crc16(frameBuffer, 1, packetLength);
				if (((byte) checkCode == frameBuffer[framelen - 3])
						&& ((byte) (checkCode >> 8) == frameBuffer[framelen - 2])) {
					/* 复制帧中的数据到数据缓冲区 */
					System.arraycopy(frameBuffer, 6, data, 0,
							packetLength - 5);
					// Only the payload after action and command is returned; data must hold
					// packetLength - 5 bytes and datalen must have at least one slot.
					datalen[0] = packetLength - 5;
				} else {
					Log.e("","packet crc illegal!");
					status = -5;
				}
			}
		}
		return status;

	}

	
	/**
	 * 统计满足条件的序列数
	 * @param biases 各位置的取值
	 * @param diff 比较用的阈值
	 * @param isDouble 是否额外扣除首位的重复组合
	 * @return 返回可能出现的序列数
	 */
	public static int countValidSequences(int[] biases, int diff, boolean isDouble) {
		// allDiff is the sum of all biases. For each position but the last, every smaller value
		// 1..bias-1 is tried with the prefix held at the given biases, and the sequences that
		// finish it are counted. C(S-1, k-1) is the number of ways to split the remaining sum S
		// into k parts of at least 1. Example: biases {2,1} with a large diff and isDouble false
		// gives 1, the single split {1,2}.
		final int beatCount = biases.length;
		int validSeqCount = 0;
		int algValue = 0;
		int allDiff = 0;

		for (int i : biases)
			allDiff += i;

		for (int beatIndex = 0; beatIndex < beatCount - 1; beatIndex++) {
			// The bit for this position is set before its inner loop and cleared after the first
			// candidate value. The isDouble deduction therefore applies only from the second
			// candidate onward, and a position whose inner loop never runs leaves its bit set,
			// which turns the deduction off for all later positions.
			algValue |= 1 << beatIndex;
			int beatDiff;
			for (beatDiff = 1; beatDiff < biases[beatIndex]; beatDiff++) {

				int combineCount = combinations(allDiff - beatDiff - 1,
						beatCount - beatIndex - 2);

				if (isDouble)
					if (algValue == 0
							&& allDiff - beatDiff
									- (beatCount - beatIndex - 1) >= beatCount
									- beatIndex - 1) {
						// Subtracts C(S-k-1, k-1), the number of splits of the remainder S into k
						// parts of at least 2, and only when S >= 2k.
						combineCount -= combinations(allDiff - beatDiff
								- (beatCount - beatIndex), beatCount
								- beatIndex - 2);
					}

				// With two or more parts left, splits where some part exceeds diff are removed: a
				// part fixed at i leaves C(S-i-1, k-2) splits of the rest, summed over i from the
				// largest feasible value down to diff+1 and multiplied by the k positions that
				// part could occupy.
				if (beatCount - beatIndex - 1 > 1) {
					int subSeqCountSum = 0;
					int first = allDiff - beatDiff - (beatCount - beatIndex - 2);
					for (int i = first; i > diff; i--) {
						subSeqCountSum += combinations(
								allDiff - beatDiff - i - 1, beatCount
										- beatIndex - 3);
					}
					combineCount -= (beatCount - 1 - beatIndex) * subSeqCountSum;
				} else {
					// With one part left, that part equals the whole remainder, so exactly one
					// sequence is dropped when it exceeds diff.
					if (allDiff - beatDiff > diff)
						combineCount -= 1;
				}

				validSeqCount += combineCount;
				algValue &= ~(1 << beatIndex);
			}
			// After the inner loop, beatDiff equals this position's bias, or 1 if the bias is
			// below 1, and that amount is removed from the remaining sum before moving on.
			allDiff -= beatDiff;
		}
		return validSeqCount;
	}
	/**
	 * 拷贝输入输出流
	 * @param input 输入流
	 * @param output 输出流
	 * @return 返回拷贝的长度
	 * @throws IOException
	 */
	public static long copyStream(InputStream input, OutputStream output)
			throws IOException {

		// Neither stream is closed or flushed here; the caller owns both. The return value is the
		// total number of bytes copied in 4 KB reads.
		java.util.Objects.requireNonNull(input);

		java.util.Objects.requireNonNull(output);

		byte[] buffer = new byte[4096];
		long size = 0;

		for (int n = 0; -1 != (n = input.read(buffer));) {
			output.write(buffer, 0, n);
			//累加已拷贝的长度
			size += n;
		}

		return size;
	}

	/**
	 * 创建一个自定义的Dialog
	 *
	 */
	public static PinterestDialog createDialog(Context context) {
		return new PinterestDialog(context);
	}
	/**
	 * 检查对象非空，为null时抛出异常
	 * @return 返回对象本身
	 */
	public static Object checkNotNull(Object object) {
		// Returns the same reference that was passed in, so callers can check and assign in one
		// expression.
		return java.util.Objects.requireNonNull(object);
	}
	/**
	 * 获取非空对象，为null时抛出异常，异常信息为错误信息
	 * @param errorMessage 错误信息
	 * @return 返回获取到的非空对象
	 */
	public static Object checkNotNullWithMessage(Object src,Object errorMessage) {
		// A null message becomes the text "null" through String.valueOf instead of failing.
		if(null == src) throw new NullPointerException(String.valueOf(errorMessage));
		return src;
	}
	/**
	 * 根据指定的日期格式转换时间
	 * <p>格式为yyyyMMdd;
	 * @param timeMillis 时间的毫秒表示
	 * @return 返回时间格式为yyyyMMdd
	 */
	public static String formatDate(long timeMillis) {
		// A new formatter is made on each call, so no formatter is shared between threads. The
		// output is eight digits in the device's default time zone.
		Date date = new Date(timeMillis);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		return formatter.format(date);
	}

	
	/**
	 * 将字符串集合通过指定的分隔符拼接
	 * @param delimiter 分隔符
	 * @param iterable 需要拼接的字符串集合
	 * @return 返回拼接过后的字符串
	 */
	private static String joinValues(String delimiter,Collection iterable) {
		// A null or empty collection gives "". Each element goes through toStringSafe, so nested
		// collections and arrays are flattened recursively. The first element is always kept,
		// while later elements that are blank after trimming are skipped: with delimiter ", ",
		// ["a"," ","b"] gives "a, b".
		if(null == iterable || iterable.isEmpty())return "";
		Iterator iterator = iterable.iterator();
		StringBuilder appendable = new StringBuilder(toStringSafe(iterator.next()));
		while (iterator.hasNext()) {
			Object value = iterator.next();
			if(!toStringSafe(value).trim().isEmpty()){
				appendable.append(delimiter).append(toStringSafe(value));
			}
		}
		return appendable.toString();
	}
	
	/**
	 * 发送Post请求
	 * (数据传输为表单类型)
	 * @param path 请求的路径
	 * @param params 请求的参数
	 * @return 返回服务器响应结果
	 */
	@SuppressWarnings("unchecked")
	public static String postForm(String path,Map params)throws IOException{
		//最终拼接的参数表示结果
		StringBuilder builder = new StringBuilder();
		String encoding = "UTF-8";
		// The encoding is fixed above, so this fallback only comes into play if the literal is
		// changed to an empty string.
		if((null == encoding ? 0: encoding.length())<=0)encoding = "utf-8";
		if(null != params && params.size()>0){
			// Keys and values are assumed to be Strings; only values are URL-encoded, and each
			// pair is followed by '&'.
			for(Map.Entry<String, String> param : ((Map<String, String>) params).entrySet()){
				builder.append(param.getKey()).append('=')
						.append(URLEncoder.encode(param.getValue(),encoding)).append('&');
			}
			// Removes the '&' left after the last pair; this runs only when at least one pair was
			// added.
			builder.deleteCharAt(builder.length() - 1);
		}
		//字符串数组
		byte[] data = builder.toString().getBytes();
		//处理请求数据
		URL url  = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(30 * 1000);
		conn.setReadTimeout(60 * 1000);
		//存入数据
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("Content-Length",data.length + "");
		OutputStream os = conn.getOutputStream();
		os.write(data);
		os.flush();
		os.close();
		// Only status 200 is read; any other status is logged and null is returned, so callers
		// must handle null.
		if(conn.getResponseCode()==200){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream is = conn.getInputStream();
			byte [] buffer = new byte[10 * 1024];
			int len = 0;
			while((len = is.read(buffer))>0){
				baos.write(buffer, 0, len);
			}
			// The body is decoded as UTF-8 no matter what charset the response declares.
			return new String(baos.toByteArray(),"UTF-8");
		}else{
			Log.e("HttpUrlConnectionUtil", "server response code="+conn.getResponseCode());
			return null;
		}
	}


	/**
	 * The plaintext is encoded as GBK, zero-padded and encrypted by tripleDesEncrypt, then written
	 * as uppercase hex with two digits per byte, so byte 0x0A becomes "0A". An exception gives
	 * null, and a null from tripleDesEncrypt gives "". decryptToString reverses this.
	 */
	public static String encryptToHex(String plainStr, byte[] keyBytes) {
		String cryptStr = "";
		try {
			byte[] encryptStr = tripleDesEncrypt(keyBytes, plainStr.getBytes("GBK"));
			// 将字节数组转换为十六进制字符串
			if (encryptStr != null) {
				StringBuffer ret = new StringBuffer(encryptStr.length);
				for (int i = 0; i < encryptStr.length; i++) {
					String temp = Integer.toHexString(0xFF & encryptStr[i]);
					if (temp.length() < 2) {
						ret.append(0);
					}
					ret.append(temp.toUpperCase());
				}
				return ret.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cryptStr;
	}

	// 字节数组转成16进制字符串
	public static String bytesToHex(byte[] bytes) {
		// Uppercase hex, two digits per byte; a null array throws NullPointerException.
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			String temp = Integer.toHexString(0xFF & bytes[i]);
			if (temp.length() < 2) {
				ret.append(0);
			}
			ret.append(temp);
		}

		return ret.toString().toUpperCase();
	}
	/**
	 * @param bytes 待解析的数组
	 * @param offset 截取的偏移量
	 * @param length 截取的长度
	 * @return 返回16进制字符串
	 */
	public static String bytesToHexRange(byte[] bytes,int offset,int length) {
		// Lowercase hex of bytes[offset .. offset+length-1]. A null array or too few bytes after
		// offset gives null.
		if(bytes == null || bytes.length - offset<length)return null;
		StringBuffer ret = new StringBuffer();
		for (int i = offset; i < offset + length; i++) {
			String temp = Integer.toHexString(0xFF & bytes[i]);
			if (temp.length() == 1) {
				temp = "0" + temp;
			}
			ret.append(temp);
		}

		return ret.toString();
	}

	/**
	 * Lowercase hex with the separator after every byte, including the last: {0x01,0xAB} with ":"
	 * gives "01:ab:". A null array gives null.
	 */
	public static String bytesToHexJoined(byte[] bytes,String separator) {
		if(bytes == null) return null;
		int leng =  bytes.length;
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < leng; i++) {
			String temp = Integer.toHexString(0xFF & bytes[i]);
			if (temp.length() == 1) {
				temp = "0" + temp;
			}
			ret.append(temp);
			ret.append(separator);
		}

		return ret.toString();
	}
	
	/**
	 * @param in 数据流
	 * @return 返回大数字
	 */
	private static BigInteger readBigInteger(DataInputStream in) throws IOException {
		// Reads a 4-byte big-endian length, then exactly that many bytes, as a two's-complement
		// BigInteger. A short stream throws EOFException from readFully.
		int len = in.readInt();
		byte[] bytes = new byte[len];
		in.readFully(bytes);
		return new BigInteger(bytes);
	}
	/**
	 * 退出到登陆界面
	 * @param context
	 * @param first_launch
	 */
	public static void exitToLogin(Context context, String first_launch) {
        // 注销登陆,发广播
        Intent receiver = new Intent("exit");
        // The "exit" broadcast is sent before the login screen starts. CLEAR_TOP removes any
        // activities above an existing LoginActivity in the task.
        context.sendBroadcast(receiver);
        // 跳转到登录界面
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("first_launch", first_launch);
        context.startActivity(intent);
    }
	
	/**
	 * 清空目录下的文件
	 * 
	 */
	public static void clearDirectory(File dir) {
		// Empties dir but keeps dir itself. Subdirectories are emptied first because File.delete
		// fails on a non-empty directory. A null listing (missing path or plain file) returns
		// without doing anything, and failed deletions are ignored.
		File[] files = dir.listFiles();
		if (files != null) {

			for (File file : files) {
				if (file.isDirectory()) {

					clearDirectory(file);
					
					try {
						file.delete();
					} catch (Exception e) {
					}
				} else {
					if (file.exists()) {
						// For a plain file, listFiles returns null, so this recursive call does
						// nothing before the delete.
						clearDirectory(file);
						
						try {
							file.delete();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}
	/**下载线程中使用的发送的http请求的超时时间*/
	private static final int CONNECT_TIMEOUT = 15000;
	/**
	 * Read timeout for the first request, which only fetches the status and size.
	 */
	private static final int READ_TIMEOUT = 15000;
	/**
	 * Used as the read timeout of the second request, which streams the body.
	 */
	private static final int WRITE_TIMEOUT = 30000;
	/**
	 * 下载文件的断点续传
	 * @param downloadUrlStr 文件的下载地址
	 * @param localfile 文件下载到本地的路径地址
	 * @param downloadedLength  已下载到本地的长度，也就是断点偏移量
	 * @param callback 下载过程的进行交互接口
	 * */
	public static void downloadFile(String downloadUrlStr,String localfile,long downloadedLength,UploadCallback callback) {
		// Uses two requests: the first reads the status and content length and is disconnected;
		// the second sends a Range header starting at downloadedLength and streams into a
		// RandomAccessFile at that offset. Failures are reported only through callback.onResult,
		// and progress through onProgress. `result` is only logged in the finally block, which
		// also closes the stream, the file and any open connection after each early return.
		HttpURLConnection urlconn = null; 
		InputStream inputStream = null;
		RandomAccessFile randomAccessFile = null;
		long fileSumLength = 0;
		boolean result = false;
		try {
			Log.e("HTTP下载","下载URL为"+downloadUrlStr);
			// 创建远程连接对象
			URL downloadUrl = new URL(downloadUrlStr);
			urlconn =(HttpURLConnection) downloadUrl.openConnection();
			// 设置连接超时的时间
			urlconn.setConnectTimeout(CONNECT_TIMEOUT);
			// 设置读取流的等待时间
			urlconn.setReadTimeout(READ_TIMEOUT);
			// 获取网络服务器的响应代码，200意味着服务器连接成功
			int sCode = urlconn.getResponseCode();
			if(sCode != 200){
				if (null != callback) {
					callback.onResult("服务端响应错误, 升级失败！");
				}
				Log.e("HTTP下载","服务端响应错误, 升级失败！");
				// 是否下载完成，辅助完成以以后断点读取
				result = (downloadedLength == 0);
			}else{
				File fileLocation;
				try {
					// 获取网络中要下载文件的大小
					fileSumLength = urlconn.getContentLength();
					urlconn.disconnect();
					urlconn = null ;
					Log.v("HTTP下载","当前下载文件大小:" + fileSumLength);
					// 判断路径是否存在
					fileLocation = new File(localfile);
					if(!fileLocation.getParentFile().exists()){
						fileLocation.getParentFile().mkdirs();
					}
					// 若本地文件已存在、断点为0且文件长度不等于正在下载的文件大小
					if (fileLocation.exists() && downloadedLength<=0 &&  (fileSumLength != fileLocation.length())) {

						Log.e("HTTP下载","文件是否存在: " +  fileLocation.exists());
						Log.e("HTTP下载","文件断点是否为0: " + downloadedLength);
						Log.e("HTTP下载","下载文件大小是否和本地文件大小相同:"+ fileSumLength + "=="+fileLocation.length());
						Log.e("HTTP下载" , "删除文件");
						fileLocation.delete();
						downloadedLength = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (null != callback) {
						callback.onResult("下载升级文件数据失败！");
					}
					Log.e("HTTP下载","下载升级文件数据失败！");
					// 是否下载完成，辅助完成以以后断点读取
					result = (downloadedLength == fileSumLength);
					return;
				}
				// 打开本地缓存文件,准备读取
				try {	
					randomAccessFile = new RandomAccessFile(fileLocation, "rwd");
					// The file is sized to the full download up front, so the seek to
					// downloadedLength falls inside the file even when resuming. Mode "rwd" writes
					// each update to the file's content synchronously.
					if(fileSumLength != randomAccessFile.length()){
						randomAccessFile.setLength(fileSumLength);
					}
					randomAccessFile.seek(downloadedLength);
				} catch (Exception e) {
					e.printStackTrace();
					if (null != callback) {
						callback.onResult("打开本地缓存文件失败, 请检测SD卡是否存在！");
					}
					Log.e("HTTP下载","打开本地缓存文件失败, 请检测SD卡是否存在！");
					// 是否下载完成，辅助完成以以后断点读取
					result = (downloadedLength == fileSumLength);
					return;
				}
				try{
					// 重新建立网络连接
					urlconn =(HttpURLConnection) new URL(downloadUrlStr).openConnection();
					// 设置连接超时的时间
					urlconn.setConnectTimeout(CONNECT_TIMEOUT);
					// 设置读取流的等待时间
					urlconn.setReadTimeout(WRITE_TIMEOUT);
					// 发生远程连接请求,设置起始位置与结束位置
					urlconn.setRequestProperty("Range", "bytes="+ downloadedLength + "-" + fileSumLength);
					Log.e("HTTP下载","设定断点: " + downloadedLength);
				}catch(Exception e){
					e.printStackTrace();
					if (null != callback) {
						callback.onResult("连接升级服务器失败！");
					}
					Log.e("HTTP下载","连接升级服务器失败！");
					// 是否下载完成，辅助完成以以后断点读取
					result = (downloadedLength == fileSumLength);
					return;
				}
				try{
					// 读取流的大小为2kb
					int bufferSize = 2048;
					byte[] buffer = new byte[bufferSize];
					inputStream = urlconn.getInputStream();
					// 获取写入buffer的字节长度
					int len = 0;
					// 使用while循环，反复写入到本地缓存文件
					while ((len = inputStream.read(buffer))> 0) {
						randomAccessFile.write(buffer, 0,len);
						downloadedLength += len;
						Log.e("HTTP下载", "当前下载量 = " + downloadedLength+", 文件总长度: " + fileSumLength);
						//反馈下载数据信息
						if (null != callback) {
							callback.onProgress(len, downloadedLength, fileSumLength);
						}
						// 判断是否下载完毕，若完毕终止循环
						if (downloadedLength == fileSumLength){
							break;
						}
					}
					// 是否下载完成，辅助完成以以后断点读取
					result = (downloadedLength == fileSumLength);
				}catch(Exception e){
					e.printStackTrace();
					if (null != callback) {
						callback.onResult("下载升级文件数据失败！");
					}
					Log.e("HTTP下载","下载升级文件数据失败！");
					// 是否下载完成，辅助完成以以后断点读取
					result = (downloadedLength == fileSumLength);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			if (null != callback) {
				callback.onResult("连接升级服务器失败！");
			}
			Log.e("HTTP下载", "连接升级服务器失败！");
			// 是否下载完成，辅助完成以以后断点读取
			result = (downloadedLength == fileSumLength);
		} finally{
			Log.e("HTTP下载", "当前保存的断点: " + downloadedLength);
			Log.e("HTTP下载", "当前保存的是否成功: " + result);
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (null != randomAccessFile) {
				try {
					randomAccessFile.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (null != urlconn) {
				urlconn.disconnect();
			}
		}
	}
	/**
	 * Rethrows throwable unchanged, checked exceptions included, when it is an instance of
	 * infoType. Otherwise, or when throwable is null, it returns normally.
	 */
	public static void rethrowIfInstance(Throwable throwable,Class infoType) {
		if(null != throwable && infoType.isInstance(throwable)) {
			// sneakyThrow always throws, so this `throw` never runs; it only lets the compiler
			// accept the statement.
			throw CommonUtils.<RuntimeException>sneakyThrow((Throwable)infoType.cast(throwable));
		}
	}
	/**
	 * Loads the last saved ConnectFactory, finds the first entry in the list with the same user,
	 * and copies the saved code, time, device name and device address onto that entry, changing
	 * the list element in place. The entry is then saved back. With no match, the saved object
	 * itself is saved again.
	 */
	public static void updateLastConnectFactory(List connectFactories, Context context) {
		ConnectFactory fac = PreferencesBCR.getLastConnectFactory(context);
		if (fac != null) {
			fac.getUrl();
			String user = fac.getUser();
			fac.getPass();
			fac.getVersion();
			String time = fac.getTime();
			String code = fac.getCode();
			// 列表中没有同一用户时，更新原有的配置
			ConnectFactory target = fac;
			for (Object item : connectFactories) {
				ConnectFactory factory_ = (ConnectFactory) item;
				if (factory_.getUser().equals(user)) {
					target = factory_;
					break;
				}
			}
			target.setCode(code);
			target.setTime(time);
			target.setDeviceName(fac.getDeviceName());
			target.setDeviceAddress(fac.getDeviceAddress());
			PreferencesBCR.setLastConnectFactory(context, target);
		}
	}
	public static void checkArgument(boolean expression) {
		if(!expression)  throw new IllegalArgumentException();
	}
	public static void checkArgumentWithMessage(boolean expression,Object errorMessage) {
		if(!expression)  throw new IllegalArgumentException(String.valueOf(errorMessage));
	}
	public static void checkArgumentFormatted(boolean expression,String errorMessageTemplate,Object... errorArgs) {
		// The message is formatted only when the check fails, so passing arguments costs nothing
		// on success.
		if(!expression)  throw new IllegalArgumentException(String.format(errorMessageTemplate, errorArgs));
	}
	/**
	 * 将十六进制ASCII字符两两合并为字节（奇数个字符时最后一个放在高半字节）
	 * @param src 十六进制字符
	 * @param src_idx 起始位置
	 * @param src_len 字符个数
	 * @param dst 目标缓冲区
	 * @param dst_idx 目标起始位置
	 */
	public static void packAsciiHex(byte[] src, int src_idx, int src_len, byte[] dst, int dst_idx) {
		// 0x55表示当前没有待合并的高半字节
		byte pending = 0x55;
		// Converts each ASCII hex char to a nibble and packs the chars in pairs, high nibble
		// first. 0x55 marks that no high nibble is waiting; no input byte can produce it, since
		// bytes of 0x80 and above are below '0' and map to 0. Chars past 'f' or 'F' give values
		// above 15.
		for (int count = 0; count < src_len; count++) {
			byte half;
			if (src[src_idx] >= 'a') {
				half = (byte) (src[src_idx] - 'a' + 10);
			} else if (src[src_idx] >= 'A') {
				half = (byte) (src[src_idx] - 'A' + 10);
			} else if (src[src_idx] >= '0') {
				half = (byte) (src[src_idx] - '0');
			} else {
				half = 0;
			}
			if (pending != 0x55) {
				// Pairs the waiting high nibble with this one; for "1A3", '1' and 'A' give 0x1A.
				dst[dst_idx++] = (byte) (half | pending << 4);
				half = 0x55;
			}
			src_idx++;
			pending = half;
		}
		if (pending != 0x55) {
			// An odd count leaves one nibble, which goes to the high half with a zero low half:
			// "1A3" ends with 0x30.
			dst[dst_idx] = (byte) (pending << 4);
		}
	}
	/**
	 * 将源数组中指定长度的字节拷贝到目标数组
	 * @param dst
	 * @param des_begin
	 * @param src
	 * @param src_begin
	 * @param length
	 */	
	public static void copyBytes(byte[] dst, int des_begin, 
			byte[] src, int src_begin, 
			int length) 
	{
		// Length is clipped so the copy fits in dst and then in src. For dst of length 4,
		// des_begin 2 and length 5, only 2 bytes are copied. A length of zero or less copies
		// nothing.
		if ((dst.length >= (des_begin + length)) == false) {
			length = dst.length - des_begin;
		}
		if (!(src.length >= (src_begin + length))) {
			length = src.length - src_begin;
		}
		for (int i = 0; i < length; i++) {
			dst[des_begin + i] = src[src_begin + i];
		}
	}
	/**
	 * 扩展半字节
	 * <p>将每个字节的高低4位分别转换为十六进制ASCII字符写入目标缓冲区
	 * @param src
	 * @param src_idx
	 * @param dst
	 * @param dst_idx
	 * @param dst_len
	 * @param pad_left
	 */
	public static void expandNibbles(byte[] src, int src_idx, 
			byte[] dst, int dst_idx, 
			int dst_len, boolean pad_left) 
	{
		// Writes dst_len uppercase hex chars, starting from the high nibble of src[src_idx]. For
		// an odd dst_len with pad_left, the count starts at 1, so the first char is the low nibble
		// of src[src_idx]: {0x1A,0x2B} with length 3 gives "A2B" when padding and "1A2" when not.
		int size = dst_len;
		int count = 0;
		if (((size & 1) == 1) && pad_left) {
			++size;
			count = 1;
		}
		while (count < size) {
			int half;
			if ((count & 1) == 1) {
				half = src[src_idx++] & 0xF;
			} else {
				half = (src[src_idx] >> 4) & 0xF;
			}
			// 0x37 + 10 is 'A' and 0x30 + n is the digit n, so nibbles map to 0-9 and A-F.
			dst[dst_idx] = (byte) (half + (half > 9 ? 0x37 : 0x30));
			++count;
			++dst_idx;
		}
	}
	/**
	 * 判断当前Http请求是否成功
	 * @param statusCode 请求的状态码
	 * @return 状态码大于等于200且小于300时返回true
	 */
	public static boolean isHttpSuccess(int statusCode) {
		// Accepts every 2xx status, 200 through 299.
		return statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_MULT_CHOICE;
	}
	/**姓名模式*/
	private static final String NAME_PATTERN = "[\u3400-\u9fcc.\u00b7()\uff08\uff09]+";
	/**证件类型为其他情况*/
	private static final String CERT_TYPE_OTHER = "07";
	/**最小的中文字符长度*/
	private static final int MIN_CN_COUNT = 2;
	/**字节编码*/
	private static final String GBK_CHARSET = "GBK";
	/**编码后的最小长度*/
	private static final int MIN_ENCODING_LENGTH = 3;
	/**
	 *判断名称是否合法
	 * @param certtype 证件类型
	 * @param name 姓名
	 * @return 返回姓名的合法性：true表示当前输入的是合法的，false表示输入不合法
	 */
	public static boolean isValidName(String certtype,String name) {
		// For any type other than "07", including null, the whole name must match NAME_PATTERN and
		// hold at least two CJK chars; dots and parentheses do not count. For "07", names
		// containing the listed SQL keywords or a backslash are refused, and others must be at
		// least 3 GBK bytes and not all digits, so "ab1" passes and "123" fails.
		boolean result = false;
        if (!CERT_TYPE_OTHER.equals(certtype)) {
            if (!name.matches(NAME_PATTERN) || countChineseChars(name) < MIN_CN_COUNT) {
            	//姓名不符合规则
            } else {
               result = true;
            }
        } else {
			try {
				// A null name throws inside the try and ends up as false; in the branch above, a
				// null name throws NullPointerException to the caller.
				if (containsSqlInjection(name)) {
					//包含SQL注入
				} else {
					byte[] nameByte = name.getBytes(GBK_CHARSET);
					// 编码后长度不小于3且不全为数字才合法
					if (nameByte.length >= MIN_ENCODING_LENGTH && !name.matches("\\d*")) {
						result = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * 整数转byte数组
	 * @param value  整数
	 * @param inverted true 高位在前 false 低位在前
	 */
	public static byte[] intToBytesByOrder(int value,boolean inverted) {
		byte[] src = new byte[AT_LEAST_ARRAY_LENGTH];
		for(int i = 0;i<AT_LEAST_ARRAY_LENGTH;i++){
			//负数移位按32取模，依次取出从高到低的字节
			int offset = -8 * (i+1) ;
			if (inverted) {
				src[i] = (byte) (value >>> (offset));
			} else {
				src[AT_LEAST_ARRAY_LENGTH - 1 - i] = (byte) (value >>> (offset));
			}
		}
		return src;
	}
	
	/**
	 * 字符表
	 */
	private static final String SYMBOL_TABLE  = "0123456789ABCDEF";
	/**
	 * @param hexString 16进制字符串
	 * @return 返回hexString对应的字节数组
	 */
	public static byte[] hexToBytes(String hexString) {
		// An odd final char is ignored. A char not in SYMBOL_TABLE, lowercase included, gives
		// indexOf -1; as the second char of a pair it sets every bit (0xFF), and as the first char
		// it forces the high nibble to F.
		int len = hexString.length()/2;
		byte[] result = new byte[len];
		char[] achar = hexString.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (SYMBOL_TABLE.indexOf(achar[pos]) << 4 | SYMBOL_TABLE.indexOf(achar[pos + 1]));
		}
		return result;
	}
	/**
	 * 将字节数组展开为十六进制ASCII字符
	 * @param src
	 * @return
	 */	
	public static byte[] unpackNibbles(byte[] src,int keylen) {
		
		// Produces keylen uppercase hex chars from the nibbles of src, high nibble first, so src
		// must hold at least (keylen+1)/2 bytes.
		byte[] acbyte = new byte[keylen];

		expandNibbles(src, 0, acbyte, 0, keylen, false);

		return acbyte;
	}
	private static final String UTF8_CHARSET = "UTF-8";
	
	/**
	 * RSA分块加密
	 * @param plainStr
	 * @return 返回字节数组
	 * @throws IOException
	 */
	private static byte[] rsaEncrypt(byte[] plainStr, RsaKeyParameters key,int keysize) throws IOException {
		// A null key returns the input array itself, unencrypted. Otherwise the data is cut into
		// blocks of keysize/8 bytes, rounded up, and the outputs of the blocks are concatenated in
		// order.
		byte[] dst = plainStr;
		if(null != key){
			CipherEngine cipher = new RsaEngine();
	        cipher.init(key);
	        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	        byte[][] blocks = splitBlocks(plainStr,keysize);
	        for (byte[] block : blocks) {
	            outputStream.write(cipher.processBlock(block, block.length));
	        }
	        dst = outputStream.toByteArray();
		}
		return dst;
	}
	public static byte[] rsaEncryptWithKeyString(byte[] plainStr, String keyStr,int keysize) throws IOException {
		// 解析公钥
		InputStream in2 = new ByteArrayInputStream(KeyCodec.decode(keyStr));
		DataInputStream din2 = new DataInputStream(in2);
		BigInteger modulus2 = readBigInteger(din2);
		BigInteger exponent2 = readBigInteger(din2);
		RsaKeyParameters pubKey2 = new RsaKeyParameters(modulus2, exponent2);
		
		return rsaEncrypt(plainStr,pubKey2,keysize);
	}
	/**
	 * The input is zero-padded to a multiple of 8 because the cipher runs DESede/ECB/NoPadding,
	 * which needs whole 8-byte blocks. Empty input leaves the padded buffer null, so the arraycopy
	 * throws and null is returned. Any exception, including a key shorter than 24 bytes in the
	 * last branch, gives null.
	 */
	public static byte[] tripleDesEncrypt(byte deskey[], byte input[]) {
		byte[] result = null;
		try {
			// 密钥的指定长度为24
			byte[] hashBytes = new byte[24];
			int len_input = input.length;
			if (input.length % 8 != 0) {
				len_input = input.length - input.length % 8 + 8;// 补成8的整数倍
			}
			byte[] hashBytes_temp;
			if (len_input != 0)
				hashBytes_temp = new byte[len_input];
			else
				hashBytes_temp = null;
			for (int i = 0; i < len_input; i++) {
				hashBytes_temp[i] = 0;
			}
			// 用0补齐
			System.arraycopy(input, 0, hashBytes_temp, 0, input.length);
			if (deskey.length == 16) {
				System.arraycopy(deskey, 0, hashBytes, 0, 8);
				System.arraycopy(deskey, 0, hashBytes, 16, 8);
			} else if (deskey.length == 8) {
				// The same 8 bytes are used for all three DES keys.
				System.arraycopy(deskey, 0, hashBytes, 0, 8);
				System.arraycopy(deskey, 0, hashBytes, 8, 8);
				System.arraycopy(deskey, 0, hashBytes, 16, 8);
			} else
				System.arraycopy(deskey, 0, hashBytes, 0, 24);
			DESedeKeySpec dks = new DESedeKeySpec(hashBytes);// 此方法只支持24字节密钥
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
			SecretKey key = keyFactory.generateSecret(dks);

			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key);

			return cipher.doFinal(hashBytes_temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * <p>将字节数组按低字节在前转换为int型
	 * <p>输入：buf-字节数组
	 * <p>输出：int型
	 */
	public static int bytesToIntLittleEndian(byte buf[]) 
	{
		 // Folds the bytes from the last index to the first, so buf[0] becomes the least
		 // significant byte: {0x78,0x56,0x34,0x12} gives 0x12345678. Bytes past index 3 are
		 // shifted out of the result, and an empty array gives 0.
		 int r = 0;
		    for (int i = buf.length - 1; i >= 0; i--)
		      r = (r << 8) | (buf[i] & 0xFF);

		    return r;
	}
	/**
	 * Neither Reader nor Writer is closed. An IOException is rethrown unchecked, so toStringSafe
	 * declares no exception.
	 */
	private static long copyChars(Reader input, Writer output) {
		try {
			char[] buffer = new char[4096];
			long size = 0;
			int length = 0;
			while (-1 != (length = input.read(buffer))) {
				output.write(buffer, 0, length);
				size += length;
			}
			return size;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 获取对象的字符串表示形式
	 * @param object 待字符串表示的值
	 * @return NPE safe
	 */
	public static String toStringSafe(Object object) {
		// null gives "". Collections and Object arrays are joined with ", ". A Reader or
		// InputStream is read to the end, the stream as UTF-8, and left open and consumed. Any
		// other object uses toString(), so primitive arrays print as their default identity text.
		String stack = "";
		if (object instanceof Collection) {
			stack = joinValues(", ", (Collection) object);
		} else if (object instanceof Object[]) {
			stack = joinValues(", ", Arrays.asList((Object[]) object));
		} else if (object instanceof Reader) {
			Reader input = (Reader) object;
			StringWriter output = new StringWriter();
			copyCharsCount(input, output);
			stack = output.toString();
		} else if (object instanceof InputStream) {
			InputStream input = (InputStream) object;
			InputStreamReader reader = new InputStreamReader(input, Charset.forName(UTF8_CHARSET));
			StringWriter output = new StringWriter();
			copyCharsCount(reader, output);
			stack = output.toString();
		} else if (null != object) {
			stack = object.toString();
		}
		return stack;
	}
	/**
	 * 字节数组转字符串（字节数组里末尾的空字节去掉之后才能进行解码）
	 * @param encryptHex 十六进制密文
	 * @param keyBytes 密钥
	 * @return
	 */	
	public static String decryptToString(String encryptHex, byte[] keyBytes) {

		// Hex goes through hexToBytes (uppercase only), then tripleDesDecrypt, then
		// trimTrailingZeros, and is decoded as GBK. Trailing zero bytes are stripped whether they
		// came from padding or from the plaintext. A null from decryption makes the trim throw, so
		// any failure returns null.
		String cryptStr = "";
		try {
			byte[] plainStr = trimTrailingZeros(tripleDesDecrypt(keyBytes,
					hexToBytes(encryptHex)));
			cryptStr = new String(plainStr,GBK_CHARSET);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return cryptStr;
	}
	/**
	 *
	 * @param bArray
	 * @param length
	 * @return
	 */	
	public static String bytesToHexString(byte[] bArray, int length) {
		// Reads exactly `length` bytes, so length must not exceed the array size. Digits come from
		// the uppercase table.
		if (bArray != null) {
			StringBuilder sb = new StringBuilder(length << 1);
			for (int i = 0; i < length; i++) {
				sb.append(SYMBOL_TABLE.charAt((bArray[i] >> 4) & 0x0f));
				sb.append(SYMBOL_TABLE.charAt(bArray[i] & 0x0f));
			}
			return sb.toString().toUpperCase();
		} else {
			return null;
		}
	}	
	/**
	 *	打开主界面
	 */
	public static void openMainActivity(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(885260288);
		// CLEAR_TOP is added to the flags set on the line above; setFlags replaces them and
		// addFlags ORs into them.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	/**
	 * Does nothing if root is absent. A root that is a plain file throws IllegalArgumentException.
	 * Contents are deleted depth-first and root last; the first failure throws, leaving the tree
	 * partly deleted.
	 */
	public static void deleteRecursively(File root) throws IOException {
		if(root.exists()) {
			if (!root.exists()) {
				throw new IllegalArgumentException(root + " does not exist");
			}

			if (!root.isDirectory()) {
				throw new IllegalArgumentException(root + " is not a directory");
			}

			File[] files = root.listFiles();
			if (files == null) {
				throw new IOException("Failed to list contents of " + root);
			}
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				if (file.isDirectory()) {
					deleteRecursively(file);
				} else {

					if (!file.exists()) {
						throw new FileNotFoundException("File does not exist: " + file);
					}
					if (!file.delete()) {
						throw new IOException("Unable to delete file: " + file);
					}
				}
			}
			if (!root.delete()) {
				throw new IOException("Unable to delete directory " + root + ".");
			}
		}
	}
	public static void checkState(boolean expression) {
		if(!expression) throw new IllegalStateException();
	}
	
	/**
	 * 判断当前状态码是否为重定向状态码
	 * 
	 * @param responseCode
	 *            HTTP协议状态码
	 * @return 是否为重定向状态码
	 */
	public static boolean isRedirectCode(int responseCode) {
		// Returns true for 301, 302, 303 and 307; any other code, 308 included, gives false.
		switch (responseCode) {
		case HttpURLConnection.HTTP_MOVED_PERM:
		case HttpURLConnection.HTTP_MOVED_TEMP:
		case HttpURLConnection.HTTP_SEE_OTHER:
		case 307:
			return true;
		default:
			return false;
		}
	}
	/**
	 * 判断传入的数字是否不是简单数字
	 * <p>简单数字：全部相同或顺序、逆序排列的数字
	 * @param digitString
	 * @return true表示不是简单数字，false表示不是6位以上的数字或为简单数字
	 */
	public static boolean isNonTrivialDigits(String digitString) {
		// Only strings of six or more ASCII digits are checked; anything else gives false. A value
		// too large for long fails parsing before result is set, so it also gives false. Lengths
		// 13 and up that do parse give true without further checks.
		boolean result = false;
		// 6位及以上的数字才会检测
		if (digitString.matches("[0-9]{6,}")) {
			try {
				// 将String转换为Long, 异常就表明无效数字
				long stringValue = Long.parseLong(digitString);
				result = true;
				// 存在6/7/8/9位 和 10-12
				switch (digitString.length()) {
				// For lengths 6 to 9 the numeric value is compared, so a leading zero is ignored:
				// "012345" has value 12345 and is rejected, as are "000000" and "123456"; "123457"
				// passes.
				case 6:
					if (stringValue == 0 || stringValue == 111111 || stringValue == 222222
							|| stringValue == 333333 || stringValue == 444444) {
						result = false;
					} else if (stringValue == 555555 || stringValue == 666666
							|| stringValue == 777777 || stringValue == 888888
							|| stringValue == 999999) {
						result = false;
					} else if (stringValue == 12345 || stringValue == 123456
							|| stringValue == 234567 || stringValue ==345678
							||stringValue == 456789) {
						result = false;
					} else if (stringValue == 54321 || stringValue == 654321
							|| stringValue == 765432 || stringValue == 876543
							|| stringValue == 987654) {
						result = false;
					}
					break;
				case 7:
					if (stringValue == 0 || stringValue == 1111111 || stringValue == 2222222
							|| stringValue == 3333333 || stringValue == 4444444) {
						result = false;
					} else if (stringValue == 5555555 || stringValue == 6666666
							|| stringValue == 7777777 || stringValue == 8888888
							|| stringValue == 9999999) {
						result = false;
					} else if (stringValue == 123456 || stringValue == 1234567
							|| stringValue == 2345678 || stringValue == 3456789) {
						result = false;
					} else if (stringValue == 654321 || stringValue == 7654321
							|| stringValue == 8765432 || stringValue == 9876543) {
						result = false;
					}
					break;
				case 8:
					if (stringValue == 0 || stringValue == 11111111 || stringValue == 22222222
							|| stringValue == 33333333 || stringValue == 44444444) {
						result = false;
					} else if (stringValue == 55555555 || stringValue == 66666666
							|| stringValue == 77777777 || stringValue == 88888888
							|| stringValue == 99999999) {
						result = false;
					} else if (stringValue == 1234567 || stringValue == 12345678
							|| stringValue == 23456789) {
						result = false;
					} else if (stringValue == 7654321 || stringValue == 87654321
							|| stringValue == 98765432) {
						result = false;
					}
					break;
				case 9:
					if (stringValue == 0 || stringValue == 111111111 || stringValue == 222222222
							|| stringValue == 333333333 || stringValue == 444444444) {
						result = false;
					} else if (stringValue == 555555555 || stringValue == 666666666
							|| stringValue == 777777777 || stringValue == 888888888
							|| stringValue == 999999999) {
						result = false;
					} else if (stringValue == 123456789) {
						result = false;
					} else if (stringValue == 987654321) {
						result = false;
					}
					break;
				// For lengths 10 to 12 whole strings are compared, so leading zeros count. Lengths
				// 11 and 12 reject only runs of one repeated digit.
				case 10:
					if ("0000000000".equals(digitString) 
							|| "1111111111".equals(digitString)
							|| "2222222222".equals(digitString) 
							|| "3333333333".equals(digitString) 
							|| "4444444444".equals(digitString)) {
						result = false;
					} else if ("5555555555".equals(digitString) 
							|| "6666666666".equals(digitString) 
							|| "7777777777".equals(digitString)
							|| "8888888888".equals(digitString) 
							|| "9999999999".equals(digitString)) {
						result = false;
					} else if ("0123456789".equals(digitString)  
							|| "9876543210".equals(digitString)) {
						result = false;
					}
					break;
				case 11:
					if ("00000000000".equals(digitString) 
							|| "11111111111".equals(digitString)
							|| "22222222222".equals(digitString) 
							|| "33333333333".equals(digitString) 
							|| "44444444444".equals(digitString)) {
						result = false;
					} else if ("55555555555".equals(digitString) 
							|| "66666666666".equals(digitString) 
							|| "77777777777".equals(digitString)
							|| "88888888888".equals(digitString) 
							|| "99999999999".equals(digitString)) {
						result = false;
					}
					break;
				case 12:
					if ("000000000000".equals(digitString) 
							|| "111111111111".equals(digitString)
							|| "222222222222".equals(digitString) 
							|| "333333333333".equals(digitString) 
							|| "444444444444".equals(digitString)) {
						result = false;
					} else if ("555555555555".equals(digitString) 
							|| "666666666666".equals(digitString) 
							|| "777777777777".equals(digitString)
							|| "888888888888".equals(digitString) 
							|| "999999999999".equals(digitString)) {
						result = false;
					}
					break;
				default:
					result = true;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * @param certtype 证件类型
	 * @param certnum 待校验证件号码
	 * @return 合法性
	 */
	public static boolean isValidCertNumber(String certtype,String certnum) {
		// Types "01" and "02" need 18 chars, all digits except that the last may be X. The
		// weighted sum of the first 17 digits mod 11 picks the expected last char from checkCodes;
		// all zeros give sum 0 and check '1', so "000000000000000001" passes. Other types use
		// whole-string patterns, unknown types give false, and a null certnum throws.
		boolean result = false;
		if ("01".equals(certtype) || "02".equals(certtype)) {
			// 18位身份证号码：前17位加权求和后对11取模得到校验码
			long sumNum = 0;
			int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
			char[] checkCodes = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
			if (18 == certnum.length()) {
				for (int j = 0; j < 18; j++) {
					char c = certnum.charAt(j);
					if ((c < '0' || c > '9') && (('X' != c && 'x' != c) || 17 != j)) {
						System.out.println("\u5b58\u5728\u975e\u6cd5\u5b57\u6bcd...");
						return result;
					}
				}
				for (int j = 0; j <= 16; j++) {
					sumNum += (long) ((certnum.charAt(j) - '0') * weights[j]);
				}
				if (checkCodes[(int) (sumNum % 11L)] != certnum.charAt(17)) {
					System.out.println("\u6821\u9a8c\u7801\u4e0d\u7b26\u5408...");
					return result;
				}
				return true;
			}
			System.out.println("\u957f\u5ea6\u4e0d\u7b26\u5408....");
		} else if ("05".equals(certtype)) {
			result = certnum.matches("^[H,M](\\d{8}|\\d{10})");
		} else if ("06".equals(certtype)) {
			// Type "06": 10 digits followed by one letter or digit in ASCII or full-width
			// parentheses, or exactly 8 digits.
			result = certnum.matches("(\\d{10}[(][0-9a-zA-Z][)])|(\\d{10}[\uff08][0-9a-zA-Z][\uff09])|(\\d{8})");
		} else if ("03".equals(certtype) || "04".equals(certtype)) {
			result = certnum.matches("[0-9a-zA-Z]{6,}");
		} else if (CERT_TYPE_OTHER.equals(certtype)) {
			// Type "07" uses the same alphanumeric rule as "03" and "04", but first refuses text
			// with the listed SQL keywords or a backslash.
			if (!containsSqlInjection(certnum)) {
				result = certnum.matches("[0-9a-zA-Z]{6,}");
			}
		}
		return result;
	}

	/**
	 *	3DES解密 DESede/ECB/NoPadding
	 * @param deskey 密钥
	 * @param input 密文
	 * @return
	 */	
	private static byte[] tripleDesDecrypt(byte[] deskey, byte input[]) {

        // Mirrors tripleDesEncrypt with DECRYPT_MODE. Input from hexToBytes is usually already a
        // multiple of 8, so padding seldom applies. Empty input or any failure gives null.
        byte[] result = null;
        try {
            // 密钥的指定长度为24
            byte[] hashBytes = new byte[24];
            int len_input = input.length;
            if (input.length % 8 != 0) {
                len_input = input.length - input.length % 8 + 8;// 补成8的整数倍
            }

            byte[] hashBytes_temp;
            if (len_input != 0)
                hashBytes_temp = new byte[len_input];
            else
                hashBytes_temp = null;
            for (int i = 0; i < len_input; i++) {
                hashBytes_temp[i] = 0;
            }
            // 用0补齐
            System.arraycopy(input, 0, hashBytes_temp, 0, input.length);
            if (deskey.length == 16) {
                // A 16-byte key fills the first 16 positions, and its first 8 bytes are repeated
                // at 16..23.
                System.arraycopy(deskey, 0, hashBytes, 0, deskey.length);
                System.arraycopy(deskey, 0, hashBytes, 16, 8);
            } else if (deskey.length == 8) {
                System.arraycopy(deskey, 0, hashBytes, 0, 8);
                System.arraycopy(deskey, 0, hashBytes, 8, 8);
                System.arraycopy(deskey, 0, hashBytes, 16, 8);
            } else
                System.arraycopy(deskey, 0, hashBytes, 0, 24);

            DESedeKeySpec dks = new DESedeKeySpec(hashBytes);// 此方法只支持24字节密钥
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
            SecretKey key = keyFactory.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key);

            return cipher.doFinal(hashBytes_temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
	
	/**
	 * 开户合法性校验(校验等级)
	 * @param certtype 证件类型
	 * @param name 用户姓名
	 * @return 等级0：校验通过;等级1：校验不通过,有sql注入的信息;等级2：校验不通过,姓名太短
	 */
	public static int getNameCheckLevel(String certtype,String name) {
		// The SQL check runs first, so a match gives 1 for every type. Otherwise types "01"
		// through "05" need at least 8 CJK chars, "06" at least 3 and "07" at least 2 for level 0.
		// Unknown types and short names stay at 2. A null name throws NullPointerException.
		int level = 2;
		if (containsSqlInjection(name)) {
			level = 1;// 有sql注入的信息
		} else if ("01".equals(certtype) || "02".equals(certtype)) {
			if (countChineseChars(name) >= 8) {
				level = 0;
			}
		} else if ("03".equals(certtype) || "04".equals(certtype)
				|| "05".equals(certtype)) {
			if (countChineseChars(name) >= 8) {
				level = 0;
			}
		} else if ("06".equals(certtype)) {
			if (countChineseChars(name) >= 3) {
				level = 0;
			}
		} else if (CERT_TYPE_OTHER.equals(certtype) && countChineseChars(name) >= 2) {
			level = 0;
		}
		return level;
	}

	/**
	 * Uppercase hex of the first min(replyDataLen, length) bytes. A null or empty array gives
	 * null; a limit of zero or less gives "".
	 */
	public static String bytesToHexLimited(byte[] bytes, int replyDataLen) {
		StringBuilder stringBuilder = new StringBuilder("");  
		String dst = null;
	    if (bytes == null || bytes.length <= 0) {  
	    	dst = null;  
	    } else {
		    for (int i = 0; i < replyDataLen && i  < bytes.length; i++) {  
		        int v = bytes[i] & 0xFF;  
		        String hv = Integer.toHexString(v);  
		        if (hv.length() < 2) {  
		            stringBuilder.append(0);  
		        }  
		        stringBuilder.append(hv.toUpperCase());  
		    }  
		    dst = stringBuilder.toString();
	    }
	    return dst;
	}
	public static void openModifyPassword(Context context) {
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        // Same flag value as openMainActivity, but without CLEAR_TOP.
        intent.setFlags(885260288);
        context.startActivity(intent);
    }
	/**
	 * 不含SQL关键字且汉字数不少于8个
	 */
	public static boolean isValidLongChineseText(String text) {
		// CJK chars are counted by countChineseChars, so letters, digits and punctuation do not
		// count toward the 8.
		return !containsSqlInjection(text) && countChineseChars(text) >= 8;
	}
	public static byte[] intToBytesLittleEndian(int intValue) {
		// 将int转成低字节位在前，高字节位在后的byte数组
		// 类似：java.nio.ByteOrder.LITTLE_ENDIAN
        int offset = 0;
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        for(int i = 0;i< 4;i++){
           // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so shifts of 0, 8, 16 and
           // 24 give {78,56,34,12} for 0x12345678.
           byteStream.write(intValue >> (8 * offset));
           offset++;
        }
        return byteStream.toByteArray();
	}
	public static byte[] decryptToBytes(String encryptHex, byte[] keyBytes) {
		byte[] plainBytes;
		try {
			// Same chain as decryptToString but returns the trimmed bytes, or null on any failure.
			plainBytes = trimTrailingZeros(tripleDesDecrypt(keyBytes, hexToBytes(encryptHex)));
		} catch (Exception e) {
			e.printStackTrace();
			plainBytes = null;
		}
		return plainBytes;
	}
	/**
	 * 将6个十六进制ASCII字符转换为3个字节
	 */
	public static byte[] asciiHexToBytes(byte[] src) {
		// src must hold at least 6 hex chars; exactly 3 bytes come back.
		byte[] dst = new byte[3];
		packAsciiHex(src, 0, 6, dst, 0);
		return dst;
	}
	/**
	 * 按每2个字节（低字节在前）一个字符解码
	 */
	public static String decodeUtf16Le(byte[] bytes) {
		int length = bytes.length;
		String s = "";
		for (int i = 0; i < length; i += 2) {
			// Each pair is read low byte first, so {0x41,0x00} gives 'A'. With an odd length, the
			// last pair is clipped to one byte by bytesToIntAt. trim() at the end strips NUL and
			// other chars up to U+0020 from both ends.
			s = s + (char) bytesToIntAt(false, i, 2, bytes);
		}
		return s.trim();
	}
	public static void openPictureCollect(Context context) {
		Intent intent = new Intent(context, PictureCollectActivity.class);
		intent.setFlags(885260288);
		context.startActivity(intent);
	}
	/**
	 * 整数转byte数组，低字节在前
	 */
	public static byte[] intToBytesLowFirst(int value) {
		byte[] src = new byte[4];
		for (int i = 0; i < 4; i++) {
			// Shift amounts are 0, 8, 16 and 24 for i = 0..3, so byte 0 is the lowest: 0x12345678
			// gives {78,56,34,12}.
			src[i] = (byte) (value >>> (24 - ((3 - i) << 3)));
		}
		return src;
	}
	/**
	 * 转换为UTF-8字节并用0补齐到8的整数倍
	 */
	public static byte[] toPaddedUtf8Bytes(String s) {
		byte[] bytes;
		try {
			bytes = s.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// Already aligned input, including empty input, is returned as is; otherwise a zero-filled
		// copy is made, so 5 bytes become 8.
		int remainder = bytes.length % 8;
		if (remainder == 0) {
			return bytes;
		}
		byte[] padded = new byte[bytes.length + 8 - remainder];
		System.arraycopy(bytes, 0, padded, 0, bytes.length);
		return padded;
	}
	/**
	 * 按密钥位数计算分块大小，将数据拆分成多块
	 */
	private static byte[][] splitBlocks(byte[] data, int keysize) {
		// Block size is keysize/8 rounded up; keysize 1024 gives 128, and 300 bytes split into
		// 128, 128 and 44. A keysize of 0 divides by zero, and empty data gives no blocks.
		int remainder = keysize % 8;
		int blockSize = keysize / 8 + (remainder == 0 ? 0 : 1);
		int blockCount = data.length / blockSize;
		int lastSize = data.length % blockSize;
		byte[][] blocks = new byte[blockCount + (lastSize == 0 ? 0 : 1)][];
		for (int i = 0; i < blocks.length; i++) {
			blocks[i] = i == blocks.length - 1 && lastSize != 0 ? new byte[lastSize] : new byte[blockSize];
			System.arraycopy(data, i * blockSize, blocks[i], 0, blocks[i].length);
		}
		return blocks;
	}
	/**
	 * Reads 3 bytes per pixel as unsigned R, G and B with alpha 0xFF into a fixed 102 x 126 ARGB
	 * bitmap. Only whole 102-pixel rows are used. The buffer may hold at most 102*126*3 = 38556
	 * bytes, since more rows would index past the height; missing rows stay transparent black. An
	 * empty buffer gives null.
	 */
	public static Bitmap buildPreviewBitmap(byte[] frameBuffer) {
		Bitmap bitmap;
		/*处理102*126的图片*/
		byte[] buffer = frameBuffer;
		final int widthBytes = 102;
		final int heightBytes = 126;
		final int expandRate = 1;


		int[] rawColors = null;
		int bytesLength = buffer.length;
		if (bytesLength == 0)
			return null;
		int pixelsLength = bytesLength / 3;

		rawColors = new int[pixelsLength];

		for (int j = 0; j < rawColors.length / widthBytes; j++) {/* 每循环一次，原始图片的一行像素左右翻转后被拷贝到目标buffer上 */
			int srcTop = j * widthBytes;
			int srcBottom = (j + 1) * widthBytes - 1;
			int dstTop = (j + 1) * widthBytes - 1;
			for (int k = srcBottom; k >= srcTop; k--) {/* 源图像每3字节为一个24位像素，转换为带透明度分量的32位像素 */
				for (int i = 0; i < expandRate; i++) {
					int decColor = decodeBcd(buffer[k * 3]);
					decColor = (decColor << 8) + decodeBcd(buffer[k * 3 + 1]);
					decColor = (decColor << 8) + decodeBcd(buffer[k * 3 + 2]);
					decColor = 0x000000 | (decColor) | 0xFF000000;// 0xAARRGGBB模式，透明度分量为FF
					for (int l = 0; l < expandRate; l++) {

						// Places source pixel k at srcTop + dstTop - k, which reverses the pixel
						// order within each row.
						int rowStart = (srcTop + dstTop - k) * expandRate;

						rawColors[rowStart + l] = decColor;

					}
				}
			}
		}
		int[] matrix = null;
		int expandSrcWidthBytes = widthBytes * expandRate; /* 源图像转换后的目标buffer的宽，与放大倍数相关 */

		int expandHeightBytes = heightBytes * expandRate;

		int[][] sunColors = new int[expandHeightBytes][expandSrcWidthBytes]; /*
																				 * y坐标轴
																				 * ,,x坐标轴
																				 */
		for (int i = 0; i < rawColors.length; i++) {
			int y = i / expandSrcWidthBytes;
			int x = i % expandSrcWidthBytes;
			for (int y1 = 0; y1 <= expandRate - 1; y1++) {
				for (int x1 = 0; x1 <= expandRate - 1; x1++) {
					sunColors[y + y1][x + x1] = rawColors[i];
				}
			}
		}

		matrix = new int[expandHeightBytes * expandSrcWidthBytes]; /*
																	 * 最终要输出的颜色数组
																	 */
		for (int Y = 0; Y < expandHeightBytes; Y++) {
			for (int X = 0; X < expandSrcWidthBytes; X++) {
				int Yindex = Y * expandSrcWidthBytes;

				matrix[Yindex + X] = sunColors[Y][X];
			}
		}

		Bitmap img = Bitmap.createBitmap(matrix, 0, widthBytes * expandRate, widthBytes * expandRate,
				heightBytes * expandRate, Bitmap.Config.ARGB_8888);

		Matrix m = new Matrix();
		m.reset();
		// A 180-degree turn is a horizontal plus a vertical flip, so with the row reversal above
		// the net effect is a vertical flip of the source rows. The scale of 1 leaves the size
		// unchanged.
		m.setRotate(180);
		m.postScale(1f, 1f); // 长和宽放大缩小的比例
		bitmap = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), m, true);
		return bitmap;
	}
	
	/**
	 * 人脸活体请求参数解析
	 */
	public static b_2 parseLivenessResult(String livenessResult) {
		// Gives null when has_face is absent or false, when the text is not JSON, or when any key
		// read below is missing. The getX calls throw on missing keys, so keys read without
		// storing the result are still required.
		b_2 result;
		try {
			JSONObject jsonObject = new JSONObject(livenessResult);

			if (jsonObject.has("has_face") && jsonObject.getBoolean("has_face")) {
				result = new b_2();
				JSONObject objPose = jsonObject.getJSONObject("pos");
				result.d = (float) (objPose.getDouble("pitch"));
				result.c = (float) (objPose.getDouble("yaw"));

				RectF facerect = new RectF();
				JSONArray jsonArray = jsonObject.getJSONArray("facerect");
				facerect.left = (float) jsonArray.getDouble(0);
				facerect.top = (float) jsonArray.getDouble(1);
				facerect.right = (float) jsonArray.getDouble(2);
				facerect.bottom = (float) jsonArray.getDouble(3);
				result.b = facerect;
				result.g = (float) jsonObject.getDouble("brightness");
				result.f = (float) jsonObject.getJSONObject("blurness").getDouble("motion");
				result.e = (float) jsonObject.getJSONObject("blurness").getDouble("gaussian");
				result.h = (float) jsonObject.getDouble("wearglass");
				jsonObject.getBoolean("pitch3d");
				jsonObject.getDouble("eye_hwratio");
				result.l = (float) jsonObject.getDouble("mouth_hwratio");
				result.j = (float) jsonObject.getDouble("eye_left_hwratio");
				result.k = (float) jsonObject.getDouble("eye_right_hwratio");
				result.m = (float) jsonObject.getDouble("integrity");

				Rect real_rect = new Rect();
				real_rect.left = 0;
				real_rect.top = 0;
				real_rect.right = (int)jsonObject.getDouble("real_width");
				real_rect.bottom = (int)jsonObject.getDouble("real_height");
				result.a=real_rect;
				jsonObject.getDouble("smooth_yaw");
				jsonObject.getDouble("smooth_pitch");

				jsonObject.getBoolean("not_video");
				jsonObject.getBoolean("eye_blink");
				jsonObject.getBoolean("mouth_open");
				jsonObject.getDouble("eye_left_det");
				jsonObject.getDouble("eye_right_det");
				jsonObject.getDouble("mouth_det");
				result.i = (float) jsonObject.getDouble("quality");
				result.o	= (float) jsonObject.getDouble("eye_left_occlusion");
				result.p = (float) jsonObject.getDouble("eye_right_occlusion");
				result.q = (float) jsonObject.getDouble("mouth_occlusion");

				JSONArray landmarks = jsonObject.getJSONArray("landmark");

				if (landmarks.length() % 2 == 0) {
					for (int i = 0; i < landmarks.length() / 2; i++) {
						PointF p = new PointF();
						p.x = (float) landmarks.getDouble(i);
						p.y = (float) landmarks.getDouble(i);
					}
				}
				result.r=jsonObject.getBoolean("face_too_large");
			} else {
				result = null;
			}
		} catch (Exception ex) {
			result = null;
		}

		return result;
	}

	/**
	 * 获取外部存储上的日志目录，不存在时创建
	 * @return 外部存储未挂载时返回null
	 */
	public static File getLogDirectory() {
		File file = null;
		// "mounted" is the value of Environment.MEDIA_MOUNTED; any other state gives null.
		if (Environment.getExternalStorageState().equals("mounted")) {
			file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "basewin" + File.separator + "log");
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		return file;
	}

	/**
	 * 性别代码转名称
	 */
	public static String genderName(int code) {
		// Codes other than 0, 1, 2 and 9 give a single space.
		String s = " ";
		switch (code) {
		case 0:
			s = "\u672a\u77e5";
			break;
		case 1:
			s = "\u7537";
			break;
		case 2:
			s = "\u5973";
			break;
		case 9:
			s = "\u672a\u8bf4\u660e";
			break;
		default:
			break;
		}
		return s;
	}

	public static byte[] readModelRaw(Context context) {
        InputStream is = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        try {
            is = context.getResources().openRawResource(R.raw.model);
            // On an IOException, whatever was read so far is returned, possibly an empty array.
            // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after
            // close.
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return bos.toByteArray();
    }

	/**
	 * 民族代码转名称
	 */
	public static String nationName(int code) {
		// Codes 1 to 57, 59, 60 and 98 have their own text. Any other code, 58 included, falls to
		// default, which returns the same text as code 57.
		String s;
		switch (code) {
		case 1:
			s = "\u6c49\u65cf";
			break;
		case 2:
			s = "\u8499\u65cf";
			break;
		case 3:
			s = "\u56de\u65cf";
			break;
		case 4:
			s = "\u85cf\u65cf";
			break;
		case 5:
			s = "\u7ef4\u543e\u5c14\u65cf";
			break;
		case 6:
			s = "\u82d7\u65cf";
			break;
		case 7:
			s = "\u5f5d\u65cf";
			break;
		case 8:
			s = "\u58ee\u65cf";
			break;
		case 9:
			s = "\u5e03\u4f9d\u65cf";
			break;
		case 10:
			s = "\u671d\u9c9c\u65cf";
			break;
		case 11:
			s = "\u6ee1\u65cf";
			break;
		case 12:
			s = "\u4f97\u65cf";
			break;
		case 13:
			s = "\u7476\u65cf";
			break;
		case 14:
			s = "\u767d\u65cf";
			break;
		case 15:
			s = "\u571f\u5bb6\u65cf";
			break;
		case 16:
			s = "\u54c8\u5c3c\u65cf";
			break;
		case 17:
			s = "\u54c8\u8428\u514b\u65cf";
			break;
		case 18:
			s = "\u50a3\u65cf";
			break;
		case 19:
			s = "\u9ece\u65cf";
			break;
		case 20:
			s = "\u50f3\u50f3\u65cf";
			break;
		case 21:
			s = "\u4f64\u65cf";
			break;
		case 22:
			s = "\u7572\u65cf";
			break;
		case 23:
			s = "\u9ad8\u5c71\u65cf";
			break;
		case 24:
			s = "\u62c9\u795c\u65cf";
			break;
		case 25:
			s = "\u6c34\u65cf";
			break;
		case 26:
			s = "\u4e1c\u4e61\u65cf";
			break;
		case 27:
			s = "\u7eb3\u897f\u65cf";
			break;
		case 28:
			s = "\u666f\u9887\u65cf";
			break;
		case 29:
			s = "\u67ef\u5c14\u514b\u5b5c\u65cf";
			break;
		case 30:
			s = "\u571f\u65cf";
			break;
		case 31:
			s = "\u8fbe\u65a1\u5c14\u65cf";
			break;
		case 32:
			s = "\u4eeb\u4f6c\u65cf";
			break;
		case 33:
			s = "\u7f8c\u65cf";
			break;
		case 34:
			s = "\u5e03\u6717\u65cf";
			break;
		case 35:
			s = "\u6492\u62c9\u65cf";
			break;
		case 36:
			s = "\u6bdb\u96be\u65cf";
			break;
		case 37:
			s = "\u4ee1\u4f6c\u65cf";
			break;
		case 38:
			s = "\u9521\u4f2f\u65cf";
			break;
		case 39:
			s = "\u963f\u660c\u65cf";
			break;
		case 40:
			s = "\u666e\u7c73\u65cf";
			break;
		case 41:
			s = "\u5854\u5409\u514b\u65cf";
			break;
		case 42:
			s = "\u6012\u65cf";
			break;
		case 43:
			s = "\u4e4c\u5b5c\u522b\u514b\u65cf";
			break;
		case 44:
			s = "\u4fc4\u7f57\u65af\u65cf";
			break;
		case 45:
			s = "\u9102\u6e29\u514b\u65cf";
			break;
		case 46:
			s = "\u5d29\u9f99\u65cf";
			break;
		case 47:
			s = "\u4fdd\u5b89\u65cf";
			break;
		case 48:
			s = "\u88d5\u56fa\u65cf";
			break;
		case 49:
			s = "\u4eac\u65cf";
			break;
		case 50:
			s = "\u5854\u5854\u5c14\u65cf";
			break;
		case 51:
			s = "\u72ec\u9f99\u65cf";
			break;
		case 52:
			s = "\u9102\u4f26\u6625\u65cf";
			break;
		case 53:
			s = "\u8d6b\u54f2\u65cf";
			break;
		case 54:
			s = "\u95e8\u5df4\u65cf";
			break;
		case 55:
			s = "\u73de\u5df4\u65cf";
			break;
		case 56:
			s = "\u57fa\u8bfa\u65cf";
			break;
		case 57:
			s = "\u5c11\u6570\u6c11\u65cf";
			break;
		case 59:
			s = "\u7a7f\u9752\u65cf";
			break;
		case 60:
			s = "\u5bb6\u4eba\u65cf";
			break;
		case 98:
			s = "\u5165\u7c4d";
			break;
		default:
			s = "\u5c11\u6570\u6c11\u65cf";
			break;
		}
		return s;
	}

	/**
	 * 16进制字符串转字节数组，长度为奇数时返回null
	 */
	public static byte[] hexStringToBytes(String hexString) {
		byte[] result;
		if (hexString.length() % 2 != 0) {
			result = null;
		} else {
			int len = hexString.length() / 2;
			result = new byte[len];
			for (int i = 0; i < len; i++) {
				// Integer.parseInt with radix 16 accepts either case. A non-hex pair throws
				// NumberFormatException.
				result[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
			}
		}
		return result;
	}

	/**
	 * 去掉末尾连续的空字节
	 */
	private static byte[] trimTrailingZeros(byte[] bytes) {
		// end ends at the index of the first zero in the trailing run, and the copy keeps bytes
		// before it: {0x41,0x42,0,0} gives {0x41,0x42}. An array that is all zeros (end 0) or has
		// no trailing zero (end -1) is returned unchanged, and null throws.
		int end = -1;
		for (int i = bytes.length - 1; i >= 0 && bytes[i] == 0; i--) {
			end = i;
		}
		if (end > 0 && end < bytes.length) {
			byte[] trimmed = new byte[end];
			System.arraycopy(bytes, 0, trimmed, 0, end);
			bytes = trimmed;
		}
		return bytes;
	}

	/**
	 * 通过反射调用隐藏接口ServiceManager.getService获取系统服务
	 */
	public static IBinder getServiceBinder(String name) throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		// getService is static, so invoke gets a null target. Reflection errors are passed on to
		// the caller unwrapped by declared type.
		return (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class)
				.invoke(null, name);
	}

	/**
	 * 整数转byte数组，高字节在前
	 */
	public static byte[] intToBytesBigEndian(int value) {
		byte[] src = new byte[4];
		int offset = 0;
		for (int i = 0; i < 4; i++) {
			// Offsets -8, -16, -24 and -32 become shifts of 24, 16, 8 and 0 after Java's 5-bit
			// masking, so 0x12345678 gives {12,34,56,78}.
			offset -= 8;
			src[i] = (byte) (value >>> offset);
		}
		return src;
	}

	/**
	 * 16进制字符串（不区分大小写）转字节数组，为空时返回null
	 */
	public static byte[] hexToBytesIgnoreCase(String hexString) {
		byte[] result;
		// null or "" gives null. Uppercasing lets lowercase input map through SYMBOL_TABLE, and an
		// odd final char is ignored as in hexToBytes.
		if (hexString != null && !hexString.equals("")) {
			String upper = hexString.toUpperCase();
			int len = upper.length() / 2;
			char[] achar = upper.toCharArray();
			result = new byte[len];
			for (int i = 0; i < len; i++) {
				int pos = i * 2;
				result[i] = (byte) (SYMBOL_TABLE.indexOf(achar[pos]) << 4 | SYMBOL_TABLE.indexOf(achar[pos + 1]));
			}
		} else {
			result = null;
		}
		return result;
	}

	/**
	 * Case-sensitive substring checks for a backslash and five keywords, each in all lowercase or
	 * all uppercase. Mixed case such as "Select" is not matched, while words containing a keyword,
	 * such as "updated", are. A null input throws.
	 */
	private static boolean containsSqlInjection(String src) {
		return src.indexOf("\\") !=-1 || src.indexOf("select") != -1 || src.indexOf("insert") != -1
				|| src.indexOf("update") != -1 || src.indexOf("delete") != -1 || src.indexOf("drop") != -1
				|| src.indexOf("SELECT") != -1 || src.indexOf("INSERT") != -1 || src.indexOf("UPDATE") != -1
				|| src.indexOf("DELETE") != -1 || src.indexOf("DROP") != -1;
	}
	/**
	 * null or blank text gives 0. Each single char in U+3400..U+9FCC counts; chars outside the
	 * Basic Multilingual Plane split into surrogate halves and do not count.
	 */
	private static int countChineseChars(String src) {
		int count = 0;
		if (null != src && !"".equals(src.trim())) {
			String[] val = src.split("");
			for (String s : val) {
				if (s.matches("[\u3400-\u9fcc]"))
					count++;
			}
		}
		return count;
	}

	// 不声明受检异常而直接抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException where this is called, so the compiler needs no throws
		// clause. The cast is erased at run time, and the original throwable object is thrown as
		// it is.
		throw (T) thrown;
	}
	
}
