/*
 * Turns a photo-save result from the remote photo service into message 0 for PhotographImpl's
 * handler. On code 1 the result is a file path, and the whole file is read into a byte array
 * placed in obj, after which the file is deleted. A null path or a missing file turns arg1 into 0
 * and puts an error text in obj. Any other code passes the result string through unchanged.
 */
package com.renletro.impl;

import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.http.util.ByteArrayBuffer;

final class PhotoSaveHandler extends com.renletro.photo.PhotoCallbackStub {

	private PhotographImpl owner;

	PhotoSaveHandler(PhotographImpl owner) {
		this.owner = owner;
	}

	@Override
	public final void postResult(int code, String result) {
		if (owner.handler != null) {
			Message message = owner.handler.obtainMessage(0);
			message.arg1 = code;
			if (code == 1) {
				if (result != null) {
					// 获取照片文件
					File file = new File(result);
					if (file.exists()) {
						// 获取照片二进制数据
						ByteArrayBuffer ba = new ByteArrayBuffer(0);
						FileInputStream is = null;
						try {
							is = new FileInputStream(file);
							byte[] buffer = new byte[1024];
							// Reads in 1024-byte chunks and stops on the first read that returns 0
							// or -1 (end of stream).
							while (true) {
								int len = is.read(buffer);
								if (len > 0) {
									ba.append(buffer, 0, len);
								} else {
									break;
								}
							}
							// If reading throws, obj stays null while arg1 remains 1, and the
							// finally block still closes the stream and deletes the file.
							message.obj = ba.toByteArray();
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							file.delete();
						}
					} else {
						message.arg1 = 0;
						message.obj = "照片文件不存在！";
					}
				} else {
					message.arg1 = 0;
					message.obj = "照片保存失败！";
				}
			} else {
				message.obj = result;
			}
			owner.handler.sendMessage(message);
		}
	}

}
