/*
 * Stand-in for the Senter SDK's update launcher (not served by any registry). The vendor's SDK
 * update service cannot be had, so nothing is downloaded: the launcher only keeps the application
 * context the reader wrappers hand it.
 */
package cn.com.ralvivan.sdkupdate;

import android.content.Context;

public final class SdkUpdateLauncher {
    private Context context;

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }
}
