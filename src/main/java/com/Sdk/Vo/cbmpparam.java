/*
 * Mutable holder of connection and session parameters, each exposed through a getter and setter
 * pair. Every field starts as an empty string, so getters return "" until a setter runs. Setters
 * store whatever they are given, including null.
 */
package com.Sdk.Vo;

public class cbmpparam {
	private String cbmpurl = "";	// cbmp 服务器地址
	private String globalusercode = "";	// 用户id
	private String appsessionid = "";	// 用户session
	private String globalareacode = "";	// 地区id
	/**
	 * Read and written through getappkey and setappkey, which use lowercase naming unlike the
	 * other accessors.
	 */
	private String appkey = "";

    public String getCbmpurl() {
        return cbmpurl;
    }

    public void setCbmpurl(String cbmpurl) {
        this.cbmpurl = cbmpurl;
    }

    public String getGlobalusercode() {
        return globalusercode;
    }

    public void setGlobalusercode(String globalusercode) {
        this.globalusercode = globalusercode;
    }

    public String getAppsessionid() {
        return appsessionid;
    }

    public void setAppsessionid(String appsessionid) {
        this.appsessionid = appsessionid;
    }

    public String getGlobalareacode() {
        return globalareacode;
    }

    public void setGlobalareacode(String globalareacode) {
        this.globalareacode = globalareacode;
    }

    public String getappkey() {
        return appkey;
    }

    public void setappkey(String appkey) {
        this.appkey = appkey;
    }
}
