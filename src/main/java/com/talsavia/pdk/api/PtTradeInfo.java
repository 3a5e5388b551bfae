/*
 * Read-only holder for an order's fields as the server returns them in camelCase JSON. The private
 * constructor leaves fromJson as the only way to build one. fromJson needs all seven keys: a
 * missing key or a value of the wrong type is printed and yields null.
 */
package com.talsavia.pdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息对应的数据结构
 */
class PtTradeInfo {
    private String appCode;
    private String tradeId;
    private String productName;
    private String productType;
    private String specialType;
    private double amount;
    private String callback;

    private PtTradeInfo(String appCode, String tradeId, String productName, String productType, String specialType,
            double amount, String callback) {
        super();
        this.appCode = appCode;
        this.tradeId = tradeId;
        this.productName = productName;
        this.productType = productType;
        this.specialType = specialType;
        this.amount = amount;
        this.callback = callback;
    }

    public String getCallback() {
        return callback;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * amount is read with getDouble, so an integer such as 6 or a numeric string such as "6.00"
     * both work. The other six keys are read as strings, and getString also turns a number into
     * its text form.
     */
    protected static PtTradeInfo fromJson(String jsonStr) {
        PtTradeInfo tradeInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String appCode = jsonObj.getString("appCode");
            String tradeId = jsonObj.getString("tradeId");
            String productName = jsonObj.getString("productName");
            String productType = jsonObj.getString("productType");
            String specialType = jsonObj.getString("specialType");
            double amount = jsonObj.getDouble("amount");
            String callback = jsonObj.getString("callback");
            tradeInfo = new PtTradeInfo(appCode, tradeId, productName, productType, specialType, amount, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tradeInfo;
    }
}
