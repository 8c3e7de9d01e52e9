/*
 * Builds the phLogout SOAP call for endpoint type 1 with no constructor arguments. All its values
 * come from shared state, read when buildParams runs.
 */
package com.evberia.custinforegist.api.config;

import com.evberia.custinforegist.CommonUtils;
import com.evberia.custinforegist.base.App;

import java.util.ArrayList;
import java.util.List;

public final class PhLogoutRequest extends SoapRequest
{
    public PhLogoutRequest()
    {
        endpointType = 1;
    }

    @Override
    protected final String getOperationName()
    {
        return "phLogout";
    }

    @Override
    protected final String getResponseName()
    {
        return "phLogoutResponse";
    }

    @Override
    protected final List buildParams()
    {
        ArrayList arraylist = new ArrayList();
        arraylist.add(new RequestParam("communicaID", "FFFF"));
        // login_id is SoapRequest.logoutLoginId, and UserID is App.getWorkId() encrypted with
        // secondaryKey. Both are read at send time, so they must be set before the request
        // executes.
        arraylist.add(new RequestParam("login_id", logoutLoginId));
        arraylist.add(new RequestParam("UserID", CommonUtils.encryptToHex(App.getWorkId(), secondaryKey)));
        arraylist.add(new RequestParam("rule", "2"));
        return arraylist;
    }
}
