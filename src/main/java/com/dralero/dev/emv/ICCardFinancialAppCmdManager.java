/*
 * Wraps a sub-binder obtained from EmvManager as an IICCardFinancialAppCmd proxy and exposes the
 * EMV application commands. Status-only calls pass the returned int to
 * DeviceErrorHandler.throwException. Data calls take BinderRet data only when its ret is 0 and
 * otherwise pass ret to the handler. Calls with a listener wrap it in a new
 * ICCardAppMsgReportProxy so the service can report events back. Most methods print a
 * RemoteException and fall back to null, -1 or no result, but buildPrinterData, online,
 * onlinePackage, print, saveTxnLog and updatePublicKey leave it to the caller.
 */
package com.dralero.dev.emv;

import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.base.BinderRet;
import com.dralero.dev.error.DeviceErrorHandler;

public class ICCardFinancialAppCmdManager {

	private IICCardFinancialAppCmd mService;

	public ICCardFinancialAppCmdManager(IBinder b) {
		// asInterface returns the local object when b lives in this process; otherwise it returns
		// a proxy that marshals each call.
		mService = IICCardFinancialAppCmd.Stub.asInterface(b);
	}

	/**
	 * 中断交易流程
	 * @param bActState 中断的状态
	 * @param icCardAppReport 上报提示信息
	 */
	public void abortKernel(byte bActState, ICCardAppMsgReport icCardAppReport){
		try {
			// A fresh Stub per call means events for this abort reach this call's listener; the
			// returned int is only the command status.
			int state = mService.abortKernel(bActState,new ICCardAppMsgReportProxy(icCardAppReport));
			DeviceErrorHandler.throwException(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取AID参数
	 * @param aid 待读取的AID
	 * @return AID参数
	 */
	public byte[] aidParamRead(byte[] aid){
		byte[] ret = null;
		try {
			BinderRet binderRet = mService.aidParamRead(aid);
			// Status 0 means success, and only then is data taken. Any other status goes to the
			// error handler, and if that returns, null comes back.
			if (binderRet.getRet()==0){
				ret = binderRet.getData();
			}else{
				DeviceErrorHandler.throwException(binderRet.getRet());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 构建打印数据
	 * @param req 请求数据:<br>
	 *             1. 输入：打印类型索引+PAN+日期。<br>
	 *            2. 打印类型索引：char型，待打印的交易类型。<br>
	 *            0x03：预授权 Pre-authorization<br>
	 *            0x05：预授权撤销 Pre-authorization void<br>
	 *            0x07：预授权完成 Authorization complete<br>
	 *            0x09：离线消费 Offline purchase<br>
	 *            3. PAN：字符串，对预授权、预授权撤销、预授权完成，此PAN应空格填充，为零表示打印空白小条。<br>
	 *            4. 交易日期：BCD码，6 个字节，YYMMDD。<br>
	 * @return 打印的缓冲区数据
	 * @throws RemoteException
	 */
	public byte[] buildPrinterData(byte[] req) throws RemoteException{
		byte[] ret = null;
		// There is no catch here, so a RemoteException reaches the caller instead of turning into
		// null.
		BinderRet printerRet = mService.buildPrinterData(req);
		if (printerRet.getRet()==0){
			ret = printerRet.getData();
		}else{
			DeviceErrorHandler.throwException(printerRet.getRet());
		}
		return ret;
	}

	/**
	 * 读取CA认证公钥参数
	 * @param rID 待读取的RID
	 * @return CA认证公钥参数
	 */
	public byte[] caPublicKeyParamRead(byte[] rID){
		byte[] ret = null;
		try {
			BinderRet binderRet = mService.caPublicKeyParamRead(rID);
			if (binderRet.getRet()==0){
				ret = binderRet.getData();
			}else{
				DeviceErrorHandler.throwException(binderRet.getRet());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 取消轮查
	 * 轮查过程中取卡操作，查询 轮查动作 是否完成
	 * @param bState 状态：<br>
	 *               执行APP_APP_ACT_CHECK，
	 *               1：轮查未执行完成，执行接触IC检测；<br>
	 *               2：轮查执行完成，执行接触IC检测，返回已检测到卡状态；<br>
	 *               执行APP_APP_ACT_CHECKM_NONEEDSOUNDLIGHT，
	 *               1：执行非接轮查。中断中断轮查；<br>
	 *               2：轮查执行完，检测卡片状态等。上报SNOT_REMOVECARD恢复非接轮查。<br>
	 *               执行APP_APP_ACT_CHECKM_NEEDSOUNDLIGHT，
	 *               1：执行非接轮查。但是有灯光提示卡片非接口的提示，这个时候就必须先关闭前面打开的灯。
	 *               2：轮查完成, 暂时先不做操作。上报SNOT_REMOVECARD如果再收到取消轮查说明上次提示取卡未完成，下次上来还需要打开之前的灯。
	 * @param icCardAppReport 事件上报类
	 */
	public void cancelCheck(byte bState,ICCardAppMsgReport icCardAppReport){
		try {
			// bState selects the cancel stage described above, and events come back through the
			// new proxy.
			int state = mService.cancelCheck(bState,new ICCardAppMsgReportProxy(icCardAppReport));
			DeviceErrorHandler.throwException(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置取消轮查标志
	 */
	public void cancelCheckCard(){
		try {
			// Takes no listener, so the returned status is the whole outcome.
			int state = mService.cancelCheckCard();
			DeviceErrorHandler.throwException(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 指示POS轮查
	 * @param bCardLight 1-PASS\EMV\PBOC
	 * @param bCardTrade 1-支付流程
	 * @param icCardAppReport 事件上报类
	 */
	public void checkCard(byte bCardLight,byte bCardTrade,ICCardAppMsgReport icCardAppReport){
		try {
			// Only a status comes back here, so any card-detection result can reach the caller
			// only through the listener.
			int state = mService.checkCard(bCardLight,bCardTrade,new ICCardAppMsgReportProxy(icCardAppReport));
			DeviceErrorHandler.throwException(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除IC卡交易预上送数据
	 */
	public void clearBatchSent(){
		try {
			int state = mService.clearBatchSent();
			DeviceErrorHandler.throwException(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除终端内的交易数据
	 */
	public void clearTransData(){
		try {
			int state = mService.clearTransData();
			DeviceErrorHandler.throwException(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取交易预上送记录
	 * @return 预上送IC卡金融数据
	 */
	public byte[] collectBatchSent(){
		byte[] ret = null;
		try {
			// Follows the same status-0 rule as aidParamRead.
			BinderRet binderRet = mService.collectBatchSent();
			if (binderRet.getRet()==0){
				ret = binderRet.getData();
			}else{
				DeviceErrorHandler.throwException(binderRet.getRet());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 与EMV内核构建连接测试
	 */
	public void comTest(){
		try {
			// The link-test status goes straight to the error handler, and nothing else is
			// returned.
			DeviceErrorHandler.throwException(mService.comTest());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 格式化底层文件系统
	 */
	public void formartCoreSystem(){
		try {
			DeviceErrorHandler.throwException(mService.formartCoreSystem());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传请求域
	 * @param bHasPin 输密码标识
	 * @param bOnlineResult 联机交易结果
	 * @param tlvData 返回数据
	 * @param icCardAppReport 事件上报类
	 * @throws RemoteException
	 */
	public void online(byte bHasPin,byte bOnlineResult,byte[] tlvData,ICCardAppMsgReport icCardAppReport)
			throws RemoteException{

			// The three arguments pass through unchanged, and a RemoteException is left to the
			// caller.
			int ret = mService.online(bHasPin,bOnlineResult,tlvData,new ICCardAppMsgReportProxy(icCardAppReport));
			DeviceErrorHandler.throwException(ret);
	}

	/**
	 * 联机80指令
	 * @param pkg 80指令数据
	 * @throws RemoteException
	 */
	public byte[] onlinePackage(byte[] pkg) throws RemoteException{
		byte[] ret = null;
		// Returns the reply to the 80 command only on status 0; a RemoteException propagates.
		BinderRet binderRet = mService.onlinePackage(pkg);
		if (binderRet.getRet()==0){
			ret = binderRet.getData();
		}else{
			DeviceErrorHandler.throwException(binderRet.getRet());
		}
		return ret;
	}

	/**
	 * 参数获取
	 * @param bCommand 获取方式：<br>
	 *                 1：表示获取基本参数中的终端国家码和终端交易货币代码<br>
	 *                 注：若超出2位BCD码则按照2位BCD设置，不足两位则补0。<br>
	 *                 2：表示获取基本参数中的终端当前支持的交易货币个数，AID个数，合计10个字节<br>
	 *                 3：汇总多AID，CAPK，黑名单的个数，获取了返回个数（16字节数据，4个分组,每组存放3字节+1字节结束符）<br>
	 *                 例如：返回为 "00000000 00000000"→0，5，1，3<br>
	 *                 4：计算下载包大小（需先计算出多AID，CAPK，黑名单的个数）<br>
	 *                 5：获取Aid,每次获取一个<br>
	 *                 6：获取CAPKey,每次获取一个<br>
	 *                 7：获取黑名单，每次获取一个<br>
	 */
	public byte paramsGetting(byte bCommand){
		// -1 is what comes back when a RemoteException is caught.
		byte ret = -1;

		try {
			int state = mService.paramsGetting(bCommand);
			DeviceErrorHandler.throwException(state);
			// The cast keeps only the low 8 bits of the status: 5 stays 5, 200 becomes -56, and
			// 0x105 becomes 5.
			ret = (byte) state;
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 获取参数VISA和JCB支付的,对外提供的通讯接口
	 * @param bCommand 获取方式：<br>
	 *                 1：表示获取基本参数中的终端国家码和终端交易货币代码<br>
	 *                 注：若超出2位BCD码则按照2位BCD设置，不足两位则补0。<br>
	 *                 2：表示获取基本参数中的终端当前支持的交易货币个数，AID个数，<br>
	 *                 合计10个字节<br>
	 */
	public byte[] paramsSettings(byte bNum,byte bCommand){
		byte[] ret = null;
		try {
			// bNum goes to the service together with bCommand, and data is returned only on status
			// 0.
			BinderRet binderRet = mService.paramsSettings(bNum,bCommand);
			if (binderRet.getRet()==0){
				ret = binderRet.getData();
			}else{
				DeviceErrorHandler.throwException(binderRet.getRet());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 打印数据
	 * @throws RemoteException
	 */
	public void print(byte[] tlvReq,ICCardAppMsgReport icCardAppReport) throws RemoteException{
		// Events from the print run reach the caller through the listener; a RemoteException
		// propagates.
		int ret = mService.print(tlvReq,new ICCardAppMsgReportProxy(icCardAppReport));
		DeviceErrorHandler.throwException(ret);
	}

	/**
	 * 读取存储信息
	 * @return 8字节剩余的磁盘空间信息
	 */
	public byte[] readStorageInfo(){
		byte[] ret = null;
		try {
			BinderRet binderRet = mService.readStorageInfo();
			if (binderRet.getRet()==0){
				ret = binderRet.getData();
			}else {
				DeviceErrorHandler.throwException(binderRet.getRet());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 更新交易日志IC卡数据
	 * @param req 交易日志IC卡数据
	 * @throws RemoteException
	 */
	public void saveTxnLog(byte[] req) throws RemoteException{
		int ret = mService.saveTxnLog(req);
		DeviceErrorHandler.throwException(ret);
	}

	/**
	 * 更新终端AID
	 * @param bClearFlag bClearFlag： 清除Flag bClearFlag = 0：则清除，否则不清除;数据结构：T（85）+L（9）+V
	 * @param aid 加载新AID数据的缓冲区
	 */
	public int updateAIDParams(byte bClearFlag,byte[] aid){
		// Returns the raw status after passing it to the error handler, or -1 if a RemoteException
		// was caught.
		int ret = -1;
		try {
			ret = mService.updateAIDParams(bClearFlag,aid);
			DeviceErrorHandler.throwException(ret);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 更新CAPK
	 * @param bClearFlag 清除Flag bClearFlag = 0：则清除，否则不清除;数据结构：T（85）+L（30）+V
	 * @param capk 加载新CAPK数据的缓冲区
	 */
	public int updateCAPKParams(byte bClearFlag,byte[] capk){
		int ret = -1;
		try {
			// Uses the same status handling as updateAIDParams: the raw status, or -1 after a
			// RemoteException.
			ret = mService.updateCAPKParams(bClearFlag,capk);
			DeviceErrorHandler.throwException(ret);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 主密钥和更新消息签名公钥更新接口
	 * @param req AP送密文的缓冲区,数据结构：<br>
	 *            字段名 主密钥索引<br>域长度 1 字节<br>主密钥密文<br>
	 *            域长度 主密钥密文长+8 字节<br>签名公钥点向量<br>域长度 178 字节<br>
	 * @throws RemoteException
	 */
	public void updatePublicKey(byte[] req) throws RemoteException{
		// A RemoteException propagates to the caller, unlike in updateCAPKParams.
		int ret = mService.updatePublicKey(req);
		DeviceErrorHandler.throwException(ret);
	}

	/**
	 * 压缩传回的参数，并返回结果
	 * @param icCardAppReport 事件上报类
	 */
	public void ymodemPramasDownload(ICCardAppMsgReport icCardAppReport){
		try {
			// The download result is reported through the listener; only the status is checked
			// here.
			int state = mService.ymodemPramasDownload(new ICCardAppMsgReportProxy(icCardAppReport));
			DeviceErrorHandler.throwException(state);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * IC卡金融应用事件上报接口
	 */
	public interface ICCardAppMsgReport {
		/**
		 * Receives a message type code and its payload from the service.
		 */
		void handleMessage(int nMsgType, byte[] data);
	}

	/**
	 * @描述：IC卡金融应用回调实现类
	 */
	public static class ICCardAppMsgReportProxy extends IICCardAppMsgReport.Stub{

		/**
		 * This is the caller's listener. For calls that come from another process, handleMessage
		 * runs on a Binder thread rather than the main thread.
		 */
		private ICCardAppMsgReport mReport;

		public ICCardAppMsgReportProxy(ICCardAppMsgReport report) {
			mReport = report;
		}

		@Override
		public void handleMessage(int nMsgType, byte[] data) {
			// A null listener given to the constructor makes this throw NullPointerException when
			// the service reports.
			mReport.handleMessage(nMsgType,data);
		}
	}
}
