/*
 * Reads one identity card on a background thread. It requires that ReaderManager counts exactly
 * one reader, exchanges data into a 2048-byte buffer, then copies fixed UTF-16 slices into
 * ReaderBuffers fields and fills identityCard. resultCode stays 0 on success. It becomes -200 when
 * the reader count is not 1, which also marks the manager not ready, and -1300 when the reply is
 * short or inconsistent. onPostExecute hands the card and a CardError built from resultCode to the
 * callback, then clears owner.detectTask.
 */
package com.bluetooth.picker;

import android.os.AsyncTask;
import android.util.Log;

import com.evberia.custinforegist.api.model.IdentityCard;
import com.zalratec.core.CardError;
import com.zalratec.core.ReadCallback;

import java.util.Arrays;

import slam.ajni.ReaderBuffers;
import slam.ajni.StringBytesUtil;

final class IdCardReadTask extends AsyncTask {
	
	private final ReadCallback callback;
	private int resultCode = 0;
	private BluetoothCardReader owner;
	private int readLength = 0;
	private IdentityCard identityCard = new IdentityCard();
	
	IdCardReadTask(BluetoothCardReader reader, ReadCallback cb) {
		owner = reader;
		callback = cb;
	}
	
	protected final Object doInBackground(Object[] params) {
		if (!isCancelled()) {
			int cnt = ReaderManager.getInstance().queryCount();
			if (cnt != 1) {
				ReaderManager.getInstance().ready = false;
				resultCode = -200;
			} else {
				short[] leninfo = { 0, 0 };
				byte[] calData = new byte[1024 * 2];

				readLength = ReaderManager.getInstance().exchange(leninfo,
						calData);

				// A reply counts only if exchange did not return -1 and the first length word is
				// at least 1024; otherwise the else branch sets -1300.
				if (readLength != -1 && leninfo[0] >= 1024) {
					Log.d("hsl", "证件识别成功");

					StringBytesUtil conv = new StringBytesUtil();

					ReaderBuffers rb = new ReaderBuffers();

					byte[] Name = rb.buffer31;

					byte[] Birthday = rb.buffer17;

					byte[] Id = rb.buffer37;

					byte[] Address = rb.buffer211;

					byte[] IssuePlace = rb.buffer91;

					byte[] Reserve = rb.buffer33;

					int[] xy = new int[2];

					byte[] ImageDate = new byte[1024 * 2];

					byte[] chareBuffer_2 = new byte[1024 * 1];
					byte[] chareBuffer = new byte[8 * 8];

					// The text length is bytes 10–11 read high byte first, so 0x01,0x00 gives 256;
					// the image length at bytes 12–13 is read the same way.
					int textLen = (calData[10] & 0xff) << 8
							| calData[11];

					int imageLen = (calData[12] & 0xff) << 8
							| calData[13];

					System.out.println(" TextLen=" + textLen
							+ ", ImageLen=" + imageLen);

					// Rejects negative lengths, an image larger than ImageDate, and text plus the
					// 14-byte header plus the image overrunning calData. For example, textLen 256
					// and imageLen 1024 pass, because 270 is not more than 2048 - 1024.
					if (textLen < 0 || imageLen < 0
							|| imageLen > ImageDate.length
							|| textLen + 14 > calData.length - imageLen) {
						Log.d("hsl", "证件识别失败");
						resultCode = -1300;
						return null;
					}

					Arrays.fill(chareBuffer_2, (byte) 0);
					// Text fields sit at fixed offsets after the 14-byte header: the name is 30
					// bytes at 14.
					System.arraycopy(calData, 14, chareBuffer_2, 0,
							0 + 15 * 2);
					conv.copyUtf16Text(Name, chareBuffer_2, 0 + 15 * 2);

					Arrays.fill(chareBuffer_2, (byte) 0);
					Arrays.fill(chareBuffer, (byte) 0);
					// The 2 bytes at 44 and the 4 bytes at 46 are decoded into the scratch
					// chareBuffer and then discarded.
					System.arraycopy(calData, 44, chareBuffer_2, 0,
							0 + 2 * 1);
					conv.copyUtf16Text(chareBuffer, chareBuffer_2, 0 + 2 * 1);

					Arrays.fill(chareBuffer_2, (byte) 0);
					Arrays.fill(chareBuffer, (byte) 0);
					System.arraycopy(calData, 46, chareBuffer_2, 0,
							0 + 2 * 2);
					conv.copyUtf16Text(chareBuffer, chareBuffer_2, 0 + 2 * 2);

					Arrays.fill(chareBuffer_2, (byte) 0);

					// The birthday is 16 bytes at offset 50.
					System.arraycopy(calData, 50, chareBuffer_2, 0,
							0 + 4 * 4);
					conv.copyUtf16Text(Birthday, chareBuffer_2, 0 + 4 * 4);

					Arrays.fill(chareBuffer_2, (byte) 0);
					System.arraycopy(calData, 66, chareBuffer_2, 0,
							70);
					// Only 70 bytes are copied, but 210 are decoded; the tail is the zeros left by
					// the fill above.
					conv.copyUtf16Text(Address, chareBuffer_2, 210);

					Arrays.fill(chareBuffer_2, (byte) 0);
					System.arraycopy(calData, 136, chareBuffer_2, 0,
							0 + 9 * 2 * 2);
					conv.copyUtf16Text(Id, chareBuffer_2, 0 + 9 * 2 * 2);

					Arrays.fill(chareBuffer_2, (byte) 0);
					System.arraycopy(calData, 172, chareBuffer_2, 0,
							0 + 15 * 2);
					// Same pattern as the address: 30 bytes copied, 90 decoded from the zeroed
					// scratch buffer.
					conv.copyUtf16Text(IssuePlace, chareBuffer_2,
							90);

					Arrays.fill(chareBuffer_2, (byte) 0);
					System.arraycopy(calData, 202, chareBuffer_2, 0,
							0 + 8 * 2 * 2);
					conv.copyUtf16Text(Reserve, chareBuffer_2,
							0 + 8 * 2 * 2);

					xy[0] = (short) imageLen;

					// The image starts right after the header and text, at textLen + 14.
					System.arraycopy(calData, textLen + 14, ImageDate, 0,
							imageLen);

					// 照片数据转为十六进制字符串
					StringBuffer finalstr = new StringBuffer();
					// Only the first 1024 bytes of ImageDate are hex-encoded, whatever imageLen
					// is; anything past imageLen is still zero from allocation.
					for (int i = 0; i < (ImageDate.length / 2); i++) {
						finalstr.append(String.format("%02X", ImageDate[i]));
					}
					String str = finalstr.toString();

					identityCard.setIssuePlace(str);

					String name = new String(Name);
					name = StringBytesUtil.trimAtNul(name);
					identityCard.setName(name);

					String address = new String(Address);
					address = StringBytesUtil.trimAtNul(address);
					identityCard.setAddress(address);

					String cardNo = new String(Id);
					cardNo = StringBytesUtil.trimAtNul(cardNo);
					identityCard.setCardNumber(cardNo);

					// The birthday, issue-place and reserve buffers are filled above but not
					// copied onto the card.
					identityCard.setRemark("");
					isCancelled();
					return null;
				} else {
					Log.d("hsl", "证件识别失败");
					resultCode = -1300;
				}
			}
		}
		
		return null;
	}

	protected final void onPostExecute(Object result) {
		super.onPostExecute((Void)result);
		
		// 返回回调的结果
		if (callback != null) {
			// The card is passed even on failure; in that case it is the empty one created with
			// the task.
			callback.onResult(identityCard,
					new CardError(resultCode, BluetoothCardReader.getErrorMessage(resultCode)));
		}
		
		owner.detectTask = null;
	}
}
