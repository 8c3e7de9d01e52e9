/*
 * Stand-in for the Kaer SDK's host-name check for the TLS link to its server (not served by any
 * registry), written from KaerReadClient: the platform's default check.
 */
package com.cyrelio.sdk;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class ClientHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
