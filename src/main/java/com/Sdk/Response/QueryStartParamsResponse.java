/*
 * Start-parameter reply; ThreadInit passes the cbmpparam string to
 * JsonDataParser.cbmpparamFromJson.
 */
package com.Sdk.Response;

public class QueryStartParamsResponse extends ResponseBase {
    private String cbmpparam;

    public String getCbmpparam() {
        return cbmpparam;
    }

    public void setCbmpparam(String cbmpparam) {
        this.cbmpparam = cbmpparam;
    }
}
