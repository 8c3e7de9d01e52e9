/*
 * Maps a product id byte array to a DeviceType by exact comparison against a fixed set of known
 * ids, and supports only decoding.
 */
package com.newland.me.command;

import com.newland.mtype.DeviceType;
import com.newland.mtype.common.Const.PidLists;
import com.newland.mtypex.serializer.Serializer;

import java.util.Arrays;

public class DeviceTypeSerializer implements Serializer {

	@Override
	public Object deserialize(byte[] value, int off, int len) {
		// Checks run in order and the first equal array wins. The off and len arguments are
		// ignored, so the whole array must match a known id; any array that matches none of the
		// seven ids yields UNKNOWN.
		if (Arrays.equals(PidLists.ME30, value)) {
			return DeviceType.ME30;
		} else if (Arrays.equals(PidLists.ME31, value)) {
			return DeviceType.ME31;
		} else if (Arrays.equals(PidLists.ME11, value)) {
			return DeviceType.ME11;
		} else if (Arrays.equals(PidLists.IM81, value)) {
			return DeviceType.IM81;
		} else if (Arrays.equals(PidLists.ME30C, value)) {
            return DeviceType.ME30C;
        } else if (Arrays.equals(PidLists.ME30S, value)) {
            return DeviceType.ME30S;
        } else if (Arrays.equals(PidLists.ME31_NEW, value)){
            return DeviceType.ME31_NEW;
        }
		return DeviceType.UNKNOWN;
	}

	@Override
	public byte[] serialize(Object value) {
		// Always throws, so this serializer can only turn bytes into a type.
		throw new UnsupportedOperationException("not support this method!");
	}

}
