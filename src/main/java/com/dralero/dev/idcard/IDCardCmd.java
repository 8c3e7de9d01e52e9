/*
 * Holds one command byte and its data, and builds the frame sent to the ID card module: a
 * five-byte header, a two-byte length, the command, the data and a one-byte XOR check. The
 * constructors and setters only store values, and getCmdByte builds the frame afresh from the
 * current cmd and data on each call.
 */
package com.dralero.dev.idcard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 构造二代身份证模块的命令
 */
public class IDCardCmd {
    public static final byte CMD_OPEN = 0x04;
    public static final byte CMD_CLOSE = 0x7F;
    public static final int BAUD_RATE = 115200;
    private byte cmd = 0x00;
    private byte[] data = new byte[]{};

    /**
     * 构造函数,命令为0,数据为空
     */
    public IDCardCmd() {

    }

    /**
     * The first argument becomes cmd and the rest are copied into a new data array;
     * IDCardCmd((byte) 0x04, (byte) 0x11, (byte) 0x22) gives cmd 0x04 and data {0x11, 0x22}, while
     * no arguments keep cmd 0 and empty data.
     */
    public IDCardCmd(byte... lastCmd) {
        if (lastCmd.length > 0) {
            cmd = lastCmd[0];
        }
        if (lastCmd.length > 1) {
            final byte[] data = new byte[lastCmd.length - 1];
            for (int i = 1; i < lastCmd.length; i++) {
                data[i - 1] = lastCmd[i];
            }
            this.data = data;
        }
    }


    /**
     * 获取最后命令
     *
     * @return cmd byte 命令
     */
    public byte getCmd() {
        return cmd;
    }

    /**
     * 获得完整byte[]命令：帧头、长度、命令、数据和异或校验
     *
     * @return 完整命令字节
     */
    public byte[] getCmdByte() {
        byte xor = 0x00;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            baos.write(new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, (byte) 0x69});
            // The length counts the data plus the command byte, high byte first, and keeps only 16
            // bits; with cmd 0x04 and no data the frame is AA AA AA 96 69 00 01 04 05, the last
            // byte being 0x00 ^ 0x01 ^ 0x04.
            byte size1 = (byte) ((data.length + 1) >> 8);
            byte size2 = (byte) (data.length + 1);
            baos.write(size1);
            baos.write(size2);
            // The header bytes stay out of the checksum; only the length, command and data bytes
            // are XORed.
            xor = (byte) (xor ^ size1 ^ size2);
            baos.write(cmd);
            xor = (byte) (xor ^ cmd);
            baos.write(data);
            for (byte b : data) {
                xor ^= b;
            }
            baos.write(xor);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The IOException catches exist because the write(byte[]) and close signatures declare it;
        // the frame is n + 9 bytes for n data bytes.
        final byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取data数据
     *
     * @return 数据
     */
    public byte[] getData() {
        return data;
    }

    /**
     * 设置最后命令
     *
     * @param cmd 命令
     */
    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    /**
     * 设置数据
     *
     * @param data 数据
     */
    public void setData(byte[] data) {
        // The array is stored, not copied, so later changes to it show up in the next getCmdByte;
        // getData hands out that same array.
        this.data = data;
    }
}
