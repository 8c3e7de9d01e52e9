package com.dralero.dev.emv;

import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.error.DeviceErrorHandler;

/**
 * 与内核交互指令管理类
 */
public class ICCardLoadToKernelRequstCmdManager {
    /**
     * Binder proxy used to push the user's answers back to the kernel while it waits on a prompt.
     */
    private IICCardLoadToKernelRequstCmd mService;


    public ICCardLoadToKernelRequstCmdManager(IBinder service) {
        mService = IICCardLoadToKernelRequstCmd.Stub.asInterface(service);
    }
    
    /**
     * 用户选择账户类型结果
     *
     * @param amache 账户类型选择结果
     */
    public void accTypeSelectByUser(byte[] amache) {
        try {
            // All methods here share one pattern: pass the answer through, turn negative codes
            // into exceptions, and print and swallow RemoteException.
            DeviceErrorHandler.throwException(mService.accTypeSelectByUser(amache));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 用户输入金额
     *
     * @param amacount 金额
     */
    public void amountByUser(byte[] amacount) {
        try {
            DeviceErrorHandler.throwException(mService.amountByUser(amacount));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载 AID 或参数
     *
     * @param adid AID或参数列表, 参数之间无分隔符
     */
    public void appConfigData(byte[] adid) {
        try {
            DeviceErrorHandler.throwException(mService.appConfigData(adid));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * PAN信息确认
     *
     * @param pan 0-确认, 1-取消
     */
    public void panInfoConfirm(byte pan) {
        try {
            // pan is a single byte: 0 confirms, 1 cancels.
            DeviceErrorHandler.throwException(mService.panInfoConfirm(pan));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 脱机 PIN 格式
     *
     * @param pin 是否联机PIN输入 以下两字节中各有一个字节表示, 0-联机PIN, 1-脱机PIN
     *            第一字节：pinblock，脱机PIN时有效
     *            第二字节：pan，联机PIN时有效; PAN信息, 用户联机PIN输入时使用
     * @throws DeviceException
     * 如果出错会抛出 PinpadException
     */
    public void pinByUser(byte[] pin) {
        try {
            // Expects two bytes, one for the offline and one for the online case, as the doc
            // describes; the array is sent unchanged.
            DeviceErrorHandler.throwException(mService.pinByUser(pin));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否同意发出应用选择
     *
     * @param aid 确认是否进行AID选择，以下字节表示 0-确认 1-取消 2-重新选择
     */
    public void resultOfAIDSelect(byte[] aid) {
        try {
            DeviceErrorHandler.throwException(mService.resultOfAIDSelect(aid));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * PBOC通道处理电子现金指示处理子流程结果
     *
     * @param elecash 0-联机 1-脱机
     */
    public void resultOfElectricCashTip(byte ... elecash) {
        try {
            // Varargs lets callers pass a single byte such as 0 (online) or 1 (offline) without
            // building an array.
            DeviceErrorHandler.throwException(mService.resultOfElectricCashTip(elecash));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * PBOC通道处理发卡行语音参考处理子流程结果
     *
     * @param rawdata 发卡行语音参考：1-联机 2-拒绝 其它处理方式
     */
    public void resultOfIssuerVoiceReference(byte... rawdata) {
        try {
            DeviceErrorHandler.throwException(mService.resultOfIssuerVoiceReference(rawdata));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息执行结果
     * 
     * @param rawdata 0-成功 1-失败 2-上次通讯未真正结束需要重发
     */
    public void resultOfMessageExcute(byte rawdata) {
        try {
            // A value of 2 asks for the previous exchange to be resent.
            DeviceErrorHandler.throwException(mService.resultOfMessageExcute(rawdata));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户认证结果
     *
     * @param dene 脱机PIN认证结果:以下字节表示 0-认证通过 1-认证不通过 2-重试
     */
    public void resultOfUserAuthentication(byte[] dene) {
        try {
            DeviceErrorHandler.throwException(mService.resultOfUserAuthentication(dene));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
