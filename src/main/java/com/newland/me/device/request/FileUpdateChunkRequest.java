/*
 * Builds one file-update chunk request from an update state and an optional slice of file bytes.
 */
package com.newland.me.device.request;

import com.newland.mtype.DeviceInvokeException;
import com.newland.mtypex.request.AbstractDeviceRequest;

public class FileUpdateChunkRequest extends AbstractDeviceRequest {
    /**
     * 请求状态
     */
    private int requestState;

    /**
     * 请求内容
     */
    private byte[] content;

    /**
     * 构造方法
     *
     * @param state      状态
     * @param binContent 升级文件内容
     * @param offset     当前截取的位置
     * @param partSize   片段大小
     */
    public FileUpdateChunkRequest(FileUpdateState state, byte[] binContent, int offset, int partSize) {
        // START, UPDATING and END map to 1, 2 and 3; any other constant throws, and a null state
        // makes the switch throw NullPointerException.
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
        // With null binContent, a negative offset or a non-positive partSize, only requestState is
        // set and content stays null.
        if (binContent == null || offset < 0 || partSize <= 0) {
            return;
        }
        // binContent must hold at least partSize bytes, or System.arraycopy throws
        // IndexOutOfBoundsException.
        this.content = new byte[partSize];
        System.arraycopy(binContent, 0, this.content, 0, content.length);
    }
}
