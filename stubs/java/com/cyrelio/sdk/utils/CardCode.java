/*
 * Stand-in for the Kaer SDK's result-code texts (not served by any registry), written from
 * OtgReadClient. The texts describe the codes this SDK's own clients return, as their code
 * returns them; other codes come from the reader or the decoding server.
 */
package com.cyrelio.sdk.utils;

public final class CardCode {
    private CardCode() {
    }

    public static String errorCodeDescription(int code) {
        switch (code) {
            case 1:
                return "读卡成功";
            case 2:
                return "读卡无结果";
            case 3:
                return "通信异常";
            case 7:
                return "未连接服务器";
            case 8:
                return "服务器地址或端口无效";
            case 65:
                return "读卡器无响应";
            case 187:
                return "蓝牙连接断开";
            case 208:
                return "读卡器忙";
            case 209:
                return "身份证已离开";
            case 210:
                return "不是NFC读卡消息";
            case 211:
                return "不是身份证(NfcB)标签";
            case 213:
                return "标签不可用或连接失败";
            case 217:
                return "OTG设备未连接";
            case 218:
                return "没有USB访问权限";
            case 219:
                return "USB接口不可用";
            case 220:
                return "数据包接收不完整";
            case 221:
                return "打开USB设备失败";
            case 240:
                return "该读卡方式不支持此功能";
            default:
                return "错误码 " + code;
        }
    }
}
