/*
 * Builds the parameter block for a MAC calculation on the PIN pad: mode, work-key index, MAC
 * algorithm type, optional random bytes, the message data and an SM4 flag. Callers fill it through
 * the setters, optionally padding the data to a multiple of eight bytes with setData(data,
 * formatFlag). The object is then either sent as a Parcelable or flattened with getCmd. The parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.dralero.dev.pinpad;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralero.dev.util.ParcelableUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * @see PinPadManager#getMac(GetMacCmd)
 * {@hide}
 */
public class GetMacCmd implements Parcelable {
    /**
     * 普通模式，沿用已存储的KEK组件密钥
     */
    public static byte MODE_DEFAULT = 0;
    /**
     * 定义模式，采用下载写入的工作密钥
     */
    public static byte MODE_DEFINE = 1;
    /**
     * 定义模式，使用加密及完整性传递写入的工作密钥
     */
    public static byte MODE_DEFINE_SR = 65;
    /**
     * X919 混合填充
     */
    public static byte TYPE_X919 = 2;
    /**
     * CUP ECB
     */
    public static byte TYPE_CUP_ECB = 3;
    /**
     * X919米立模式
     */
    public static byte TYPE_X919_MP = 4;
    /**
     * BOC扩展模式
     */
    public static byte TYPE_BOC_EXTENED = 5;
    /**
     * X919 00填充
     */
    public static byte TYPE_X919_00 = 6;
    /**
     * XOR 3DES
     */
    public static byte TYPE_XOR_3DES = 7;
    /**
     * 数据填充模式 80
     */
    public static byte DATA_FORMAT_80 = 1;
    /**
     * 数据填充模式 00
     */
    public static byte DATA_FORMAT_00 = 0;
    /**
     * 数据填充模式：不足8的整数倍时补00
     */
    public static byte DATA_FORMAT_NOTENOUGH_00 = 2;

    private byte mode = MODE_DEFAULT;   //模式
    private byte wKeyID = 0;            //密钥索引

    /**
     * 获取MAC指令类型定义
     * TYPE_X919,TYPE_CUP_ECB
     */
    private byte type;
    private byte[] random;
    private byte[] data;
    private byte useSm4 = 1;            //是否使用sm4算法生成mac

    public void setType(byte type) {
        this.type = type;
    }


    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * 传递参数前必须使用setData对data进行一次包装，该方法会根据传入的类型自动向
     * data填充成8的整数倍。如果不想自动填充8的整数倍，可以调用setData(byte[] data)
     */
    public void setData(byte []data,byte formatFlag) throws IOException {
        // Padding is built on a copy of the input. For example, 5 bytes with DATA_FORMAT_80 become
        // 6 bytes after the 0x80 marker, and two zeros bring them to 8. 8 bytes with
        // DATA_FORMAT_80 grow to 16, because the marker byte always comes first.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        if (formatFlag == DATA_FORMAT_00){
            bout.write(data);
            bout.write(0x0);
            byte [] temp = bout.toByteArray();
            // Adds 8 - length % 8 zeros only when the length is not already a multiple of 8. temp
            // is fixed before the loop, so the bound does not change as bytes are written.
            if (temp.length % 8 != 0) {
                for (int i = 0; i < 8 - temp.length % 8; i++) {
                    bout.write(0);
                }
            }
        }else if (formatFlag == DATA_FORMAT_80){
            bout.write(data);
            bout.write(0x80);
            byte [] temp = bout.toByteArray();
            if (temp.length % 8 != 0) {
                for (int i = 0; i < 8 - temp.length % 8; i++) {
                    bout.write(0);
                }
            }
        }
        else if (formatFlag == DATA_FORMAT_NOTENOUGH_00){
            // Unlike the other two formats, no marker byte is added, so 8 bytes stay 8 and an
            // empty array stays empty.
            bout.write(data);
            byte [] temp = bout.toByteArray();
            if (temp.length % 8 != 0) {
                for (int i = 0; i < 8 - temp.length % 8; i++) {
                    bout.write(0);
                }
            }
        }else {
            // Any other flag value stores the data unpadded.
            bout.write(data);
        }
        this.data = bout.toByteArray();
    }

    public byte[] getCmd(){
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        // Folds the SM4 flag into bit 7 of the stored mode field itself, so a later writeToParcel
        // also carries that bit. Calling getCmd again sets the same bit again and changes nothing
        // more.
        mode |= useSm4<<7;
        bout.write(mode);
        bout.write(wKeyID);
        bout.write(type);

        // Random bytes are included whenever bit 0 of mode is set. MODE_DEFINE_SR (65, 0x41) has
        // bit 0 set, so it passes the first test even after bit 7 has been added.
        if((mode&MODE_DEFINE) == MODE_DEFINE || mode == MODE_DEFINE_SR){
            if(random != null)
                bout.write(random, 0, random.length);
        }
        if(data != null)
            bout.write(data,0,data.length);

        return bout.toByteArray();
    }

    public GetMacCmd(){

    }

    /**
     * Reads in the same order writeToParcel writes: mode, key index, type, random, data, SM4 flag.
     */
    GetMacCmd(Parcel in){
        mode = in.readByte();
        wKeyID = in.readByte();
        type = in.readByte();
        random = ParcelableUtil.readByteArray(in);
        data = ParcelableUtil.readByteArray(in);
        useSm4 = in.readByte();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(mode);
        dest.writeByte(wKeyID);
        dest.writeByte(type);
        ParcelableUtil.writeByteArray(dest,random);
        ParcelableUtil.writeByteArray(dest,data);
        dest.writeByte(useSm4);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public GetMacCmd createFromParcel(Parcel in) {
            return new GetMacCmd(in);
        }

        @Override
        public GetMacCmd[] newArray(int size) {
            return new GetMacCmd[size];
        }
    };

    /**
     * 模式
     * 采用MODE_DEFAULT代表使用普通模式，沿用已存储的KEK组件密钥计算CBC-MAC值
     * 采用MODE_DEFINE代表使用定义模式，采用下载写入的工作密钥计算CBC-MAC值
     * @param mode
     */
    public void setMode(byte mode) {
        this.mode = mode;
    }

    /**
     * 工作密钥序列号
     * @param wKeyID
     */
    public void setwKeyID(byte wKeyID) {
        this.wKeyID = wKeyID;
    }

    /**
     * 用来GetMacCmd.MODE_DEFINE模式下传递数据
     * @param random
     */
    public void setRandom(byte[] random) {
        this.random = random;
    }

    /**
     * false -> 采用des算法生成  true -> 采用sm4算法生成,默认为false
     * @param sm4
     */
    public void setUseSm4(boolean sm4){
        useSm4 = (byte) (sm4?0:1);
    }
}
