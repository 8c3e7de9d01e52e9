/* Stand-in for the outside credentials interface that CommonUtils implements (not served by any registry). */
package com.account.credential;

public interface AccountCredentials {
    String getAccountId();

    String getAccountName();

    String getToken();

    String getDeviceId();
}
