/*
 * Holds the err_desc and error pair from a server error reply. fromJson prints the exception and
 * returns null when the text is not a JSON object or lacks either key.
 */
package com.talsavia.pdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误信息数据结构
 */
class PtErrorResponse {
    private String errDesc;
    private String error;

    public PtErrorResponse(String errDesc, String error) {
        super();
        this.errDesc = errDesc;
        this.error = error;
    }

    public String getErrDesc() {
        return errDesc;
    }

    protected static PtErrorResponse fromJson(String jsonStr) {
        PtErrorResponse errorResponse = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String errDesc = jsonObj.getString("err_desc");
            String error = jsonObj.getString("error");
            errorResponse = new PtErrorResponse(errDesc, error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return errorResponse;
    }
}
