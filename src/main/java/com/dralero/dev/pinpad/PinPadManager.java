/*
 * Forwards PIN pad security operations to the IPinPad binder service through one lazily created
 * shared instance: key loading, MAC, TSK and SM4 encryption, RSA, PIN entry, clock and
 * factory-test commands. The proxy is set in onServiceStart, so calls must come after the service
 * is bound. Most methods pass or build a request and get back either a status code or a BinderRet
 * holding a status plus data. They hand the status to DeviceErrorHandler.throwException before
 * returning the data. A RemoteException is caught and yields null, -1 or no effect, usually after
 * logging.
 */
package com.dralero.dev.pinpad;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceArgsException;
import com.dralero.dev.error.DeviceErrorHandler;

import java.io.ByteArrayOutputStream;

/**
 * 键盘算法管理器
 *
 * <blockqoute><pre>
 *      //获取管理器实例
 *      PinPadManager manager = PinPadManager.getManager(context);
 *
 * </pre></blockqoute>
 * 该管理器包含以下功能模块，使用前请先下载相应的密钥。
 */
public class PinPadManager extends AbstractDeviceManager {
    /**
     * Shared instance created by getManager. It stays null after a failed construction, so
     * getManager keeps retrying.
     */
    private static PinPadManager mInstance;
    /**
     * Set only in onServiceStart. Before that, a call throws NullPointerException, which the
     * RemoteException catches in most methods do not handle.
     */
    private IPinPad mService;

    /**
     * 使用DES算法的PIN密钥
     */
    public static final int WKEY_TYPE_PIK  = 0x0001;
    /**
     * 使用DES算法的MAC密钥
     */
    public static final int WKEY_TYPE_MAK  = 0x0002;
    /**
     * 使用DES算法的磁道信息密钥（更新磁道密钥用的密钥）
     磁道密钥并不是直接用于加解密磁道信息。为了增强安全性专门对磁道信息单独做的密钥 保护功能
     刷卡器时分量的形式输入 注意：跟算法组件中的密钥的概念不一样。这里的密钥通常 是磁道信息加密密
     钥（用于同步密钥）
     */
    public static final int WKEY_TYPE_TDK  = 0x0003;

    /**
     * 使用sm4算法的PIN工作密钥
     */
    public static final int WKEY_TYPE_SM4_PIK  = 0x0009;

    /**
     * 使用sm4算法的MAC工作密钥
     */
    public static final int WKEY_TYPE_SM4_MAK  = 0x000A;

    /**
     * 使用sm4算法的磁道工作密钥
     */
    public static final int WKEY_TYPE_SM4_TDK  = 0x000B;

    /**
     * TSK加密传递密钥，用于ECB模式加密
     */
    public static final int TSK_ENCRYPT_ECB  = 0x0000;

    /**
     * TSK加密传递密钥，用于ECB模式解密
     */
    public static final int TSK_DECRYPT_ECB  = 0x0001;

    /**
     * TSK加密传递密钥，用于CBC模式加密
     */
    public static final int TSK_ENCRYPT_CBC  = 0x0002;

    /**
     * TSK加密传递密钥，用于CBC模式解密
     */
    public static final int TSK_DECRYPT_CBC  = 0x0003;

    /**
     * 主密钥类型，用于传递sm4算法主密钥的加密密钥，用于给密钥下装
     */
    public static final int MAINKEY_TYPE_SM4_MAK  = 0x0007;

    /**
     * 主密钥类型，用于传递sm4算法主密钥的加密密钥，用于给密钥下装
     */
    public static final int MAINKEY_TYPE_SM4_PIK  = 0x0006;

    /**
     * 主密钥类型，用于传递sm4算法主密钥的加密密钥，用于给密钥下装
     */
    public static final int MAINKEY_TYPE_SM4_TDK  = 0x0008;

    /**
     * 获取PIN的监听器
     */
    public interface GetPinListener{
        /**
        * 获取PIN成功的回调
        * @param data 返回PIN密文
        */
        void onSuccess(byte[] data);

        /**
         * 获取PIN失败的回调
         * @param errorCode 错误代码
         * @param errorMsg 错误信息
         */
        void onFailed(int errorCode, String errorMsg);

        /**
         * 调用取消软键盘的接口后回调
         */
        void onCancel();

        /**
         * 密码输入长度改变的回调，UI实现的时候可以通过该回调实现输入密码后手动显示一个星号
         * @param inputLength 当前密码的输入长度
         */
        void onInputChanged(int inputLength);
    }

    /**
     * Bound to the main looper so that getPin can deliver listener callbacks on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 默认构造方法是私有的,请调用getManager方法
     * @param context 上下文
     */
    private PinPadManager(Context context) throws InterruptedException {
        // The superclass constructor may throw InterruptedException; getManager catches it and
        // returns null.
        super (context);
    }

    /**
     * 获取键盘算法管理类
     *
     * @param context 上下文
     * @return 成功则返回管理类，否则返回null
     */
    public static PinPadManager getManager(Context context){
        // Returns the cached instance once construction has succeeded; a failure is logged and
        // yields null.
        if (mInstance == null){
            try {
                mInstance = new PinPadManager(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mInstance;
    }

    /**
     * 取消获取密码
     *
     * 该方法会调用软键盘的取消键，关闭输入界面
     */
    public void cancelGetPin(){
        try {
            // Failures are only logged, and the caller gets no status back.
            mService.cancelGetPin();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认获取密码
     * 该方法会调用软键盘的确认键，关闭输入界面，并返回当前已经输入的PIN密文数据
     */
    public void confirmGetPin(){
        try {
            mService.confirmGetPin();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对传入的数据进行TSK加解密
     *
     * @param data 待加解密数据
     *
     * @return 成功返回加解密结果,否则返回null
     *
     */
    public byte[] encrypt(byte[] data){
        try {
            // Sends the data unchanged, with no type byte in front. encryptByTsk uses the same
            // service call but prefixes the type.
            BinderRet ret = mService.encrypt(data);
            // The status code goes to throwException first, so the data is returned only when that
            // call comes back normally.
            DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 数据加解密接口
     *
     * @param encType  加解密类型，使用常量
     * @param keyIndex 密钥索引
     * @param vector   向量
     * @param data     待加解密数据(数据格式为：LenL LenH Data)
     * @return 成功返回加解密结果,否则返回null
     */
    public byte[] encryptData(byte encType, byte keyIndex, byte[] vector, byte[] data) {
        try {
            // The request layout is encType, keyIndex, then the optional vector and the data. For
            // example, encType 0x80, keyIndex 2, no vector and data 03 00 A B C give 80 02 03 00 A
            // B C.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(encType);
            bos.write(keyIndex);
            // A null vector or null data is left out entirely, so the payload is shorter rather
            // than carrying an empty field.
            if (vector != null) {
                bos.write(vector, 0, vector.length);
            }
            if (data != null) {
                bos.write(data,0, data.length);
            }
            BinderRet ret = mService.encryptData(bos.toByteArray());
            DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用sm4算法进行数据加解密
     *
     * @param keyIndex 密钥索引
     * @param data     待加解密数据(数据格式为：LenL LenH Data)
     * @return 成功返回加解密结果,否则返回null
     */
    public byte[] encryptDataUseSM4(byte keyIndex, byte[] data){
        //构造加解密类型，使用sm4算法
        byte encType = (byte) 0x80;
        // Passes a null vector, so the payload is just 0x80, keyIndex and data.
        return encryptData(encType, keyIndex, null, data);
    }

    /**
     * 对传入的数据进行TSK加解密
     *
     * @param type 加解密类型，使用常量
     * @param data 待加解密数据
     *
     * @return 成功返回加解密结果，否则返回null
     *
     */
    public byte[] encryptByTsk(int type, byte[] data){
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // write(int) keeps only the low 8 bits of type, so a TSK constant from 0 to 3 becomes
            // a single leading byte.
            bos.write(type);
            // write(byte[]) declares IOException, hence the broad catch below. That catch also
            // swallows any exception from throwException or from a null data array, and the method
            // then returns null.
            bos.write(data);

            BinderRet ret = mService.encrypt(bos.toByteArray());
            DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对传入的数据进行TSK加解密
     *
     * @param type 加解密类型，使用常量
     * @param data 待加解密数据
     *
     * @return 成功返回加解密结果，否则返回null
     *
     */
    public byte[] decryptByTsk(int type, byte[] data){
       // Takes the same path as encryption. The direction comes only from the type constant, e.g.
       // TSK_DECRYPT_CBC (3) instead of TSK_ENCRYPT_CBC (2).
       return encryptByTsk(type,data);
    }

    /**
     * 获取RTC时间
     * @return 返回的是从1970年01月01日00时:00分:00秒起的毫秒数
     */
    public long getRTCTime(){
        try {
            long time = mService.getRTCTime();
            // A negative result is an error code and is narrowed to int for throwException. If
            // that call returns normally, the negative value is returned as the time.
            if(time < 0){
                DeviceErrorHandler.throwException((int)time);
            }
            return time;
        } catch (RemoteException e) {
            e.printStackTrace();
            // Returns -1 for a lost service, so any negative result means no valid time was read.
            return -1;
        }
    }

    /***
     * 设置系统时间
     * @param time 传入的是处理从1970年01月01日00时:00分:00秒起的毫秒数
     */
    public void setRTCTime(long time){
        try {
            // setRTCTime answers with a status code directly, not a BinderRet.
            DeviceErrorHandler.throwException(mService.setRTCTime(time));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取密码
     * @param cmd 详见 {@link GetPinCmd}
     * @param listener 详见 {@link GetPinListener}
     */
    public void getPin(GetPinCmd cmd, final GetPinListener listener){
        try {
            // The stub receives each callback on a binder thread. Every method re-posts to
            // mHandler so the listener runs on the main thread, with the arguments captured as
            // final locals.
            mService.getPin(cmd, new IGetPinListener.Stub() {
                @Override
                public void onSuccess(final byte[] data) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(data);
                        }
                    });
                }

                @Override
                public void onFailed(final int errorCode, final String errorMsg) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(errorCode,errorMsg);
                        }
                    });
                }

                @Override
                public void onCancel() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCancel();
                        }
                    });
                }

                @Override
                public void onInputChanged(final int inputLength) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInputChanged(inputLength);
                        }
                    });
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从DEV加密RAM加载主密钥获取MAC
     * @param cmd
     * @return
     */
    public byte[] getMac(GetMacCmd cmd){
        try {
            // The command crosses the binder as a GetMacCmd parcel (mode, key index, type, random,
            // data, SM4 flag), not as the getCmd byte array. The SM4 bit is therefore inside mode
            // only if getCmd was called first.
            BinderRet ret = mService.getMac(cmd);
            DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 密钥下装接口
     * @param keyType 密钥类型
     *                WKEY_TYPE_PIK  PIN密钥
     *                WKEY_TYPE_MAK  MAC密钥
     *                WKEY_TYPE_TDK  TRACK密钥
     * @param keyIndex 密钥索引
     * @param keyFlag 可指定加密时使用的主密钥索引（bit5-bit0）
     *                可指定加密时使用的密钥算法（bit7）：0 - DES算法  1 - SM4算法
     * @param keyData 密钥密文（+校验）
     * @param cValue 密钥校验值
     */
    public void loadWorkKey(int keyType, int keyIndex, int keyFlag, byte[] keyData, byte[] cValue)
            throws DeviceArgsException{
        // Only types 1 to 3 (PIK, MAK, TDK) pass. The SM4 work-key types 9 to 11 are rejected
        // here, before any service call, and must go through loadSm4WorkKey.
        if(keyType <= 0 || keyType > 3){
            throw new DeviceArgsException();
        }
        try {
            DeviceErrorHandler.throwException(mService.loadWorkKey(keyType,keyIndex,keyFlag,keyData,cValue));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * sm4算法工作密钥注入
     *
     * @param keyType   密钥类型
     *                  WKEY_TYPE_SM4_PIK  sm4 PIN密钥
     *                  WKEY_TYPE_SM4_MAK  sm4 MAC密钥
     *                  WKEY_TYPE_SM4_TDK  sm4 TRACK密钥
     * @param keyIndex  密钥索引
     * @param mainIdx   存储主密钥的索引位置
     * @param keyData   密钥密文（+校验）
     * @param cValue    密钥校验值
     */
    public void loadSm4WorkKey(int keyType, int keyIndex, int mainIdx, byte[] keyData, byte[] cValue)
            throws DeviceArgsException{
        // Accepts 0x09 to 0x0B, the three WKEY_TYPE_SM4 constants; anything else is rejected
        // before the service is called.
        if (keyType < WKEY_TYPE_SM4_PIK || keyType > WKEY_TYPE_SM4_TDK){
            throw new DeviceArgsException("SM4 MainKey type must be MAINKEY_TYPE_SM4_MAK," +
                    "MAINKEY_TYPE_SM4_TDK or MAINKEY_TYPE_SM4_PIK");
        }
        try {
            DeviceErrorHandler.throwException(mService.loadSm4WorkKey(keyType,keyIndex,
                    mainIdx,keyData,cValue));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /***
     * sm4算法主密钥注入接口
     *
     * @param keyType  密钥类型
     *                 MAINKEY_TYPE_SM4_MAK sm4_mak主密钥
     *                 MAINKEY_TYPE_SM4_PIK sm4_pik主密钥
     *                 MAINKEY_TYPE_SM4_TDK sm4_tdk主密钥
     * @param keyIndex 密钥索引
     * @param keyData  密钥密文（+校验）
     * @param cValue   密钥校验值
     */
    public void loadSm4Mainkey(int keyType, int keyIndex, byte[] keyData, byte[] cValue)
            throws DeviceArgsException{
        try {
            // The range 6 to 8 covers the three MAINKEY_TYPE_SM4 constants. The exception is
            // thrown inside the try, but only RemoteException is caught, so it reaches the caller.
            if (keyType < MAINKEY_TYPE_SM4_PIK || keyType > MAINKEY_TYPE_SM4_TDK){
                throw new DeviceArgsException("SM4 MainKey type must be MAINKEY_TYPE_SM4_MAK," +
                        "MAINKEY_TYPE_SM4_TDK or MAINKEY_TYPE_SM4_PIK");
            }
            DeviceErrorHandler.throwException(mService.loadSm4Mainkey(keyType,keyIndex,keyData,cValue));
        } catch (RemoteException e) {
           e.printStackTrace();
        }
    }

    /**
     * 密钥下装接口,用于加密传递主密钥的KEK
     *
     * @param keyType 密钥类型
     * @param keyData 密钥密文（+校验）
     * @param cValue 密钥校验值
     */
    public void loadMainkey(int keyType,byte[] keyData,byte[] cValue){
        try {
            // keyType is passed through without a range check, unlike loadWorkKey.
            DeviceErrorHandler.throwException(mService.loadMainkey(keyType,keyData,cValue));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 密钥下装接口,用于加密传递主密钥的KEK
     * 根据公钥node进行判断密钥类型
     *
     * @param key 密钥密文（+校验）
     * @param cValue 密钥校验值
     */
    public void loadEncryptedMainkey(int node,byte[] key,byte[] cValue){
        try {
            // node is passed through unchanged; the caller gives no separate key type.
            DeviceErrorHandler.throwException(mService.loadEncryptedMainkey(node,key,cValue));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * PIN主密钥下装接口
     *
     * @param mainKeyIndex 主密钥索引
     * @param workKeyIndex 工作密钥索引
     * @param keyData 密钥密文（+校验）
     * @param cValue 密钥校验值
     */
    public void tekDownload(byte mainKeyIndex,byte workKeyIndex, byte[] keyData, byte[]cValue){
        try {
            // Both indices are passed as bytes without range checks.
            DeviceErrorHandler.throwException(mService.tekDownload(mainKeyIndex,workKeyIndex,keyData,cValue));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onServiceStart(IBinder service) {
        // This is the only place mService is assigned; asInterface turns the raw binder into the
        // IPinPad proxy.
        mService = IPinPad.Stub.asInterface(service);
    }

    /**
     * 从DEV加密RAM加载主密钥获取密文数据
     * @param in 传入密文数据
     * @return 返回加密后的数据
     */
    public byte[] encryptAndDecryptAndStorage(EDSCmd in){
        try {
            // Uses the same status-then-data handling as getMac.
            BinderRet ret = mService.encryptAndDecryptAndStorage(in);
            DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * RSA加解密
     * @param in 传入数据
     * @return 返回加密后的数据
     */
    public byte[] encryptAndDecryptRSA(EDRSACmd in){
        try {
            // RSA requests follow the same BinderRet pattern: the status goes to throwException,
            // then the data is returned.
            BinderRet ret = mService.encryptAndDecryptRSA(in);
            DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取pinpad版本
     *
     * @return 返回当前Pinpad版本
     */
    public PINPadVersion getPinVersion(){
        try {
            BinderRet ret = mService.getPinVersion();
            DeviceErrorHandler.throwException(ret.getRet());
            // The result comes back as an object rather than bytes and is cast, so an object of
            // another type would raise ClassCastException.
            return (PINPadVersion)ret.getObj();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 进行键盘签名
     *
     * @param cmd 传入数据 {@link PINSignCmd}
     */
    public void signed(PINSignCmd cmd){
        try {
            // firmwareSignAuth returns only a status code, so nothing is passed back to the
            // caller.
            DeviceErrorHandler.throwException(mService.firmwareSignAuth(cmd));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取密码键盘产测随机数字
     * @return 返回随机数据
     */
    public byte[] getRandom(){
        try {
            // The random bytes are returned after the same status check, or null for a lost
            // service.
            BinderRet ret = mService.getRandom();
            DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取数据的认证码
     * @param in 传入数据
     * @return 返回结果
     */
    public byte[] getAuthCode(byte[] in){
        try {
            // Unlike the other methods, a RemoteException here is neither logged nor reported; the
            // caller just gets null.
            BinderRet ret = mService.getAuthCode(in);
            DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (RemoteException ignored) {
        }
        return null;
    }

    /**
     * 运行pin版本的其他命令
     * @param cmd
     * @return
     */
    public byte[] sendCmd(byte[] cmd){
        try {
            // Raw command bytes go to the service unchanged, and the reply data is returned after
            // the status check.
            BinderRet ret = mService.sendCmd(cmd);
            DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadKekEncryptedMainkey(byte kekType, byte keyIndex, byte mainkeyType,
                                        byte[] keyData,byte[] cValue){
        try {
            // All three type and index bytes are passed through without checks, unlike
            // loadSm4Mainkey.
            DeviceErrorHandler.throwException(mService.loadKekEncryptedMainKey(
                    kekType,keyIndex,mainkeyType,keyData,cValue));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 产测回调接口
     */
    public interface ProduceTestCallBack{
        /**
         * 产测与设备指定执行成功
         */
        void onSuccess();

        /**
         * 产测于设备指定执行失败
         * @param errorCode 错误代码
         * @param errorMsg 错误原因
         */
        void onFailed(int errorCode, String errorMsg);

        /**
         * 将指定返回的内容回调到里面
         * @param value 返回值
         */
        void excute(String value);
    }

    /**
     * 产测命令
     * @param cmd 产测命令
     * @param callBack 详见 {@link ProduceTestCallBack}
     */
    public void produceTest(byte cmd, final ProduceTestCallBack callBack){
        try {
            // These callbacks are not posted to mHandler, so callBack runs on the thread that
            // delivers the binder call, unlike getPin's listener.
            mService.produceTest(cmd, new IProduceTestCallBack.Stub() {
                @Override
                public void onSuccess() {
                    callBack.onSuccess();
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    callBack.onFailed(errorCode,errorMsg);
                }

                @Override
                public void excute(String value) {
                    callBack.excute(value);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void setPinpadHeight(int height) {
        try {
            // height is forwarded unchanged to setSoftPinPadHeight, and its status goes to
            // throwException.
            DeviceErrorHandler.throwException(mService.setSoftPinPadHeight(height));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
