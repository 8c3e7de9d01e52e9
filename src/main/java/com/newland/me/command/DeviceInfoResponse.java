/*
 * Turns raw device fields into a DeviceInfo view: getDeviceInfo returns an anonymous object whose
 * getters decode pid, appVersion, ksn, csn, personalizationState, deviceState and extInfo on each
 * call. Flags are single bits, read either directly from personalizationState or from deviceState
 * through isStateSupported, which throws UnsupportedOperationException when deviceState is null.
 */
package com.newland.me.command;

import com.newland.mtype.DeviceInfo;
import com.newland.mtype.DeviceType;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.response.CommandResponse;

public class DeviceInfoResponse extends CommandResponse {

	byte[] pid;

	byte appVersion;

	byte[] ksn;

	byte[] csn;

	byte personalizationState;

	/**
	 * 设备状态，按比特表示各项状态；硬件不支持时为空
	 */
	private Integer deviceState;

	private byte[] extInfo;

	/**
	 * 判断设备状态中指定位置的比特是否为1
	 * 
	 * @param pos 位置，对应设备状态右移 (8 - pos) 位后的最低位
	 * @return 该比特为1时返回true
	 */
	final boolean isStateSupported(int pos) {

		if (deviceState == null) {
			throw new UnsupportedOperationException("hardware not support this method yet!");
		} else {
			// Shifts right by 8 - pos and keeps the low bit, so pos 1 tests 0x80 and pos 8 tests
			// 0x01; above 8 the negative distance is taken modulo 32, so pos 0xd shifts by 27.
			return ((deviceState >> (8 - pos)) & 1) == 1 ? true : false;
		}
	}

	final DeviceTypeSerializer deviceTypeSerializer = new DeviceTypeSerializer();

	/**
	 * hasDeepLocked is evaluated when the view is built; it is false if
	 * deviceState is null.
	 */
	public DeviceInfo getDeviceInfo() {
		return new DeviceInfo() {

			@Override
			public DeviceType getDeviceType() {
				// The serializer compares the whole pid array; the 0, 0 range is not used.
				return (DeviceType) deviceTypeSerializer.deserialize(pid, 0, 0);
			}

			@Override
			public String getDeviceVersion() {
				return ISOUtils.hexString(new byte[] { appVersion });
			}

			@Override
			public String getSN() {
				// A 12-byte ksn gives 24 hex characters, of which the first 23 are returned; a ksn
				// shorter than 12 bytes throws.
				return ISOUtils.hexString(ksn).substring(0, 23);
			}

			@Override
			public String getVendorCode() {
				return ISOUtils.hexString(ksn).substring(0, 8);
			}

			@Override
			public String getCSN() {
				return ISOUtils.hexString(csn);
			}

			@Override
			public boolean isNewLandPatch() {
				return ((personalizationState >> 4) & 1) == 1 ? true : false;
			}

			@Override
			public boolean isSecurityControlState() {
				// Tests mask 0x2. For a value of 0x12, both this check and the bit-4 check above
				// are true.
				return (personalizationState & 0x2) == 0x2 ? true : false;
			}

			@Override
			public Boolean isLocked() {
				return isStateSupported(0xd) ? isStateSupported(0x1) : null;
			}

			@Override
			public Boolean isManagerPointerSaved() {
				return isStateSupported(0xd) ? isStateSupported(0x2) : null;
			}

			@Override
			public Boolean isManagerPointerLocked() {
				return isStateSupported(0xd) ? isStateSupported(0x3) : null;
			}

			@Override
			public Boolean isSecureKeyLoaded() {
				return isStateSupported(0xd) ? isStateSupported(0x5) : null;
			}

			@Override
			public Boolean isEncryOpen() {
				if (isStateSupported(0xd)) {
					if (isStateSupported(0x5)) {
						return isStateSupported(0x6);
					}
					return false;
				}
				return null;
			}

			@Override
			public Boolean isDevicePrivateKeyLoaded() {
				return isStateSupported(0xd) ? isStateSupported(0x7) : null;
			}

			@Override
			public Boolean isOpen() {
				// Without security control the result is TRUE and deviceState is not read;
				// otherwise it is the inverted 0x1 bit, or null when the 0xe bit is clear.
				return isSecurityControlState() ? (isStateSupported(0xe) ? !isStateSupported(0x1) : null) : Boolean.TRUE;
			}

			private boolean hasDeepLocked = deviceState != null && isStateSupported(0xd);

			@Override
			public Boolean isDeepLocked() {
				return hasDeepLocked ? isStateSupported(0xc) : null;
			}

			@Override
			public Boolean isLockedBeforeMk() {
				return hasDeepLocked ? isStateSupported(0xb) : null;
			}

			@Override
			public String getMaxBps() {
				// 无扩展信息时返回默认值
				if (extInfo == null) {
					return "2";
				}
				int len = extInfo.length;
				return ISOUtils.hexString(new byte[] { extInfo[len - 1] });
			}

			@Override
			public Object getAttr(String name) {
				throw new UnsupportedOperationException();
			}
		};

	}
}
