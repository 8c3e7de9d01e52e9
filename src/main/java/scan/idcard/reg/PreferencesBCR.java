/*
 * Keeps the last read method and the last reader vendor with its device in one private
 * SharedPreferences file, through static helpers that each take a Context. Every write uses
 * commit(), so it is stored synchronously before the setter returns. The saved factory is rebuilt
 * field by field from the same keys that setLastConnectFactory writes.
 */
package scan.idcard.reg;

import android.content.Context;
import android.content.SharedPreferences;

import com.evberia.custinforegist.api.model.ConnectFactory;

/**
 * Saved reader choice: the last read method and the last reader vendor with its device.
 */
public final class PreferencesBCR {
	private static final String PREFS = "bcr";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getLastReadMethod(Context context) {
		return prefs(context).getString("read_method", null);
	}

	public static void setLastReadMethod(Context context, String method) {
		prefs(context).edit().putString("read_method", method).commit();
	}

	public static ConnectFactory getLastConnectFactory(Context context) {
		SharedPreferences p = prefs(context);
		// factory_id alone decides whether a factory was saved, so without it null is returned
		// even when other keys remain.
		if (!p.contains("factory_id")) {
			return null;
		}
		// Keys missing from the file come back as null, and the port comes back as 0.
		ConnectFactory factory = new ConnectFactory(p.getString("factory_id", null), p.getString("factory_name", null),
				p.getString("factory_host", null), p.getInt("factory_port", 0));
		factory.setDeviceName(p.getString("device_name", null));
		factory.setDeviceAddress(p.getString("device_address", null));
		factory.setTime(p.getString("time", null));
		factory.setCode(p.getString("code", null));
		return factory;
	}

	public static void setLastConnectFactory(Context context, ConnectFactory factory) {
		// All fields go into one edit, so a later read sees them together. Android treats
		// putString with a null value as a remove, so a factory whose id is null reads back as no
		// saved factory.
		prefs(context).edit().putString("factory_id", factory.getId()).putString("factory_name", factory.getFactoryName())
				.putString("factory_host", factory.getServerHost()).putInt("factory_port", factory.getServerPort())
				.putString("device_name", factory.getDeviceName()).putString("device_address", factory.getDeviceAddress())
				.putString("time", factory.getTime()).putString("code", factory.getCode()).commit();
	}
}
