package com.dralero.dev.emv;

import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;

/**
 * 内核指令管理类
 */
public class ICCardFinancialKernelCmdManager {
    /**
     * Binder proxy to the remote kernel service; every call below goes through it and may raise
     * RemoteException.
     */
    private IICCardFinancialKernelCmd mService;

    /**
     * Callback the caller implements to receive kernel messages while a process runs; msgType and
     * message come straight from the service.
     */
    public interface ICCardKernelMsgReport {
        void handleMessage(int msgType, byte[] message);
    }

    /**
     * 内核交易消息回调代理类
     */
    public static class ICCardKernelMsgReportProxy extends IICCardKernelMsgReport.Stub {
        private ICCardKernelMsgReport mReport;

        public ICCardKernelMsgReportProxy(ICCardKernelMsgReport report) {
            this.mReport = report;
        }

        @Override
        public void handleMessage(int msgType, byte[] message) {
            // Forwards unchanged; a null report passed in at construction makes this throw when
            // the service first reports a message.
            mReport.handleMessage(msgType, message);
        }
    }


    /**
     * asInterface returns a local object if the binder is in-process, otherwise a remote proxy.
     */
    public ICCardFinancialKernelCmdManager(IBinder service) {
        mService = IICCardFinancialKernelCmd.Stub.asInterface(service);
    }


    /**
     * 输入联机交易数据
     *
     * @param inf 联机交易数据
     * @param msr 内核消息通知接口
     */
    public void inputOnlineRespDataInf(byte[] inf, ICCardKernelMsgReport msr) {
        try {
            // A negative return code becomes a thrown DeviceBaseException subclass; zero or
            // positive returns normally. A RemoteException is rethrown unchecked.
            DeviceErrorHandler.throwException(mService.inputOnlineRespDataInf(inf, new ICCardKernelMsgReportProxy(msr)));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * EMV离线认证流程启动
     *
     * @param inf EMV离线认证流程启动的输入参数
     * @param msr 内核消息通知接口
     */
    public void offlineAuthStartProcInf(byte[] inf, ICCardKernelMsgReport msr) {
        try {
            DeviceErrorHandler.throwException(mService.offlineAuthStartProcInf(inf, new ICCardKernelMsgReportProxy(msr)));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 读取卡圈存日志
     *
     * @param type 0-指定读出的记录个数，1-指定读出的记录起始序号
     * @param recNum 记录个数或起始序号
     * @param msr 内核消息通知接口
     */
    public byte[] readCardLoadLog(byte type, byte recNum, ICCardKernelMsgReport msr) {
        byte[] data = null;
        try {
            // Result-returning calls share one pattern: data is taken only when ret is exactly 0,
            // any other code goes to throwException.
            BinderRet ret = mService.readCardLoadLog(type, recNum, new ICCardKernelMsgReportProxy(msr));
            if (ret.getRet() == 0) {
                data = ret.getData();
            } else {
                // Unlike the void calls, a positive code also lands here, and throwException
                // returns quietly for it, so the method returns null without an error.
                DeviceErrorHandler.throwException(ret.getRet());
            }
        } catch (RemoteException e) {
            // On RemoteException the caller gets null, the same as a positive status code, and
            // cannot tell the two apart.
            e.printStackTrace();
        }
        // Null when the call failed without throwing; callers must check before use.
        return data;
    }


    /**
     * 读取卡上交易日志
     *
     * @param recNum 读出的记录个数,为 0 时：读出所有的记录
     * @param msr 内核消息通知接口
     * @return byte[] 如果出错会抛出 DeviceException，
     */
    public byte[] readCardLog(byte recNum, ICCardKernelMsgReport msr) {
        byte[] data = null;
        try {
            // recNum 0 asks the service for all records, per the parameter contract.
            BinderRet ret = mService.readCardLog(recNum, new ICCardKernelMsgReportProxy(msr));
            if (ret.getRet() == 0) {
                data = ret.getData();
            } else {
                DeviceErrorHandler.throwException(ret.getRet());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 读非接卡余额
     *
     * @param type 0-BCD 码格式，不带货币代码，不带小数点，小数位数保持货币文件数据的信息 ,
     *             1-16 进制格式
     * @param msr 内核消息通知接口
     * @return byte[] 如果出错会抛出 ICCardException，
     */
    public byte[] readCardOfflineBalance(byte type, ICCardKernelMsgReport msr) {
        byte[] data = null;
        try {
            BinderRet ret = mService.readCardOfflineBalance(type, new ICCardKernelMsgReportProxy(msr));
            if (ret.getRet() == 0) {
                data = ret.getData();
            } else {
                DeviceErrorHandler.throwException(ret.getRet());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * 读电子现金金额
     *
     * @param type 0-BCD 码格式，不带货币代码，不带小数点，小数位数保持货币文件数据的信息 ,
     *             1-16 进制格式
     * @param msr 内核消息通知接口
     */
    public byte[] readCardOfflineDoubleBalance(byte type, ICCardKernelMsgReport msr) {
        byte[] data = null;
        try {
            BinderRet ret = mService.readCardOfflineDoubleBalance(type, new ICCardKernelMsgReportProxy(msr));
            if (ret.getRet() == 0) {
                data = ret.getData();
            } else {
                DeviceErrorHandler.throwException(ret.getRet());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return data;
    }



    /**
     * 读取内核数据
     *
     * @param type 类型： 
     *             0-密文数据，1-明文数据
     * @return byte[] 返回内核数据
     */
    public byte[] readKernelData(byte[] type) {
        byte[] data = null;
        try {
            // Takes no message callback, unlike the card reads above.
            BinderRet ret = mService.readKernelData(type);
            if (ret.getRet() == 0) {
                data = ret.getData();
            } else {
                DeviceErrorHandler.throwException(ret.getRet());
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * 重起内核
     *
     * @param type 类型
     */
    public void resetKernel(byte type) {
        try {
            // Status-only call with no callback; errors surface as exceptions from throwException.
            DeviceErrorHandler.throwException(mService.resetKernel(type));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * M1完成流程启动
     *
     * @param inf M1完成流程启动的输入参数
     * @param msr 内核消息通知接口
     * @throws DeviceException
     * 如果出错会抛出 ICCardException，
     */
    public void rfCompleteProcInf(byte[] inf, ICCardKernelMsgReport msr) {
        try {
            DeviceErrorHandler.throwException(mService.rfCompleteProcInf(inf, new ICCardKernelMsgReportProxy(msr)));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * M1交易内核流程启动
     *
     * @param inf M1交易内核流程启动的输入参数
     * @param msr 内核消息通知接口
     * @throws DeviceException 如果出错会抛出 ICCardException，
     */
    public void rfKernelProcInf(byte[] inf, ICCardKernelMsgReport msr) {
        try {
            DeviceErrorHandler.throwException(mService.rfKernelProcInf(inf, new ICCardKernelMsgReportProxy(msr)));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * M1交易预处理流程启动
     *
     * @param inf M1交易预处理流程启动的输入参数
     * @param msr 内核消息通知接口
     *            若接入卡为双接卡，使用该函数。取消请使用cancelCmd
     * @throws DeviceException
     * 如果出错会抛出 RFCardException，
     */
    public void rfPretreatmentProcess(byte[] inf, ICCardKernelMsgReport msr) {
        try {
            // Per its doc, this is the entry for dual-interface cards and is cancelled with
            // cancelCmd rather than by this class.
            DeviceErrorHandler.throwException(mService.rfPretreatmentProcess(inf, new ICCardKernelMsgReportProxy(msr)));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * M1交易启动
     *
     * @param inf M1交易启动的输入参数
     * @param msr 内核消息通知接口
     * @throws DeviceException
     * 如果出错会抛出 ICCardException，
     */
    public void rfStartProcInf(byte[] inf, ICCardKernelMsgReport msr) {
        try {
            DeviceErrorHandler.throwException(mService.rfStartProcInf(inf, new ICCardKernelMsgReportProxy(msr)));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * 标准借贷记完成流程启动
     *
     * @param inf 标准借贷记完成流程启动的输入参数
     * @param msr 内核消息通知接口
     * @throws DeviceException
     * 如果出错会抛出 ICCardException，
     */
    public void standardDebitAndCreditCompleteProcInf(byte[] inf, ICCardKernelMsgReport msr) {
        try {
            DeviceErrorHandler.throwException(mService.standardDebitAndCreditCompleteProcInf(inf, new ICCardKernelMsgReportProxy(msr)));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * 标准借贷记交易内核流程启动
     *
     * @param inf 标准借贷记交易内核流程启动的输入参数
     * @param msr 内核消息通知接口
     * @throws DeviceException
     * 如果出错会抛出 ICCardException，
     */
    public void standardDebitAndCreditKernelProcInf(byte[] inf, ICCardKernelMsgReport msr) {
        try {
            DeviceErrorHandler.throwException(mService.standardDebitAndCreditKernelProcInf(inf, new ICCardKernelMsgReportProxy(msr)));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    /**
     * 标准借贷记交易启动
     *
     * @param inf 标准借贷记交易启动的输入参数
     * @param msr 内核消息通知接口
     * @throws DeviceException
     * 如果出错会抛出 ICCardException，
     */
    public void standardDebitAndCreditStartProcInf(byte[] inf, ICCardKernelMsgReport msr) {
        try {
            DeviceErrorHandler.throwException(mService.standardDebitAndCreditStartProcInf(inf, new ICCardKernelMsgReportProxy(msr)));
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

}
