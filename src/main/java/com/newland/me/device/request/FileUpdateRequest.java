/*
 * Builds a file-update request that carries the state code, the offset and total length as byte
 * arrays, and optionally partSize bytes of file content.
 */
package com.newland.me.device.request;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.request.AbstractDeviceRequest;

public class FileUpdateRequest extends AbstractDeviceRequest {
    /**
     * 请求状态
     */
    private int requestState;

    /**
     * 当前截取的位置
     */
    private byte[] deviant;
    /**
     * 文件大小
     */
    private byte[] flieSize;

    /**
     * 请求内容
     */
    private byte[] content;

    /**
     * 构造方法
     *
     * @param state       状态
     * @param binContent  升级文件内容
     * @param offset      当前截取的位置
     * @param partSize    片段大小
     * @param totalLength 文件大小
     */
    public FileUpdateRequest(FileUpdateState state, byte[] binContent, int offset, int partSize, int totalLength) {
        // Same mapping as FileUpdateChunkRequest: START is 1, UPDATING is 2 and END is 3; a null
        // state throws NullPointerException.
        switch (state) {
            case START:
                requestState = 1;
                break;
            case UPDATING:
                requestState = 2;
                break;
            case END:
                requestState = 3;
                break;
            default:
                throw new DeviceInvokeException("illegal argument!" + requestState);
        }
        // The offset and total length are converted before the content check, so both are set even
        // when no content is attached, including when the offset is negative.
        this.deviant = ISOUtils.intToBytes(offset, 4, true);
        this.flieSize = ISOUtils.intToBytes(totalLength, 4, true);
        if (binContent == null || offset < 0 || partSize <= 0) {
            return;
        }
        // content is exactly partSize bytes long; if binContent is shorter than that,
        // System.arraycopy throws.
        this.content = new byte[partSize];
        System.arraycopy(binContent, 0, this.content, 0, content.length);
    }
}
