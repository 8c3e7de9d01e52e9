package com.dralero.mid.inf;

import com.dralero.mid.exception.DraleroApiException.IndicationException;
import com.dralero.mid.exception.DraleroApiException.SocketReadTimeoutException;

/**
 * <p>接口必须抛出的异常，DraleroApiException.IndicationException/SocketReadTimeoutException</p>
 */
public interface ICCardDevInf {

    /**
     * <p>功能描述：Reset SAM 卡</p>
     * @return  Reponse from SAM。
     */
    public byte[] cardReset() throws IndicationException,
            SocketReadTimeoutException;

    /**
     *关闭IC卡读卡模块
     */
    public void close() throws IndicationException;

    /**
     * <p>功能描述：暂停读卡。</p>
     *
     */
    public void halt() throws IndicationException;

    /**
     *打开IC卡读卡模块
     */
    public void open() throws IndicationException;

    /**
     * <p>功能描述：Send APDU to smart card or SAM </p>
     *
     * @param request       Apdu to
     * @return       Reponse from   smart card or SAM
     */
    public byte[] send(byte[] request) throws IndicationException,
            SocketReadTimeoutException;

    /**
     * <p>功能描述：IC卡模块获取状态。</p>
     * @return 状态
     *
     */
    public byte status();

    /**
     * Sets a timeout for card operations. Some implementations ignore it.
     */
    public void setTimeout(int time);
}
