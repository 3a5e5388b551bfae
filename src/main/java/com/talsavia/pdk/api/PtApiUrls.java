/*
 * Builds the request addresses and the form body the SDK sends to the pay server. Every builder
 * starts from server(), which rereads the ptsdk.server system property on each call, so a change
 * to that property affects the next request. Order creation goes out as a URL-encoded form entity
 * for a POST body. The cybercloud, order check, product list, receipt list and gamer queries are
 * GET URLs, with each value passed through URLEncoder. The sign and sign_type values arrive
 * already computed; nothing here builds or checks them.
 */
package com.talsavia.pdk.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * sdk 使用的 api url
 */
class PtApiUrls {
    /**
     * Address of the pay server: the system property ptsdk.server, so that a run can point the
     * SDK at another server.
     */
    private static String server() {
        return System.getProperty("ptsdk.server", "https://play.gamestore.example");
    }

    /**
     * 创建订单
     */
    protected static String buildProductRequestUrl() {
        // Endpoint for order creation; its parameters travel separately in the entity from
        // buildProductRequestEntity, not in the URL.
        return server() + "/api/v1/order/create/";
    }

    /**
     * 请求购买产品信息金额
     */
    protected static HttpEntity buildProductRequestEntity(String app,String appendAttr, String token,
            String product, int count,String notifyUrl,String channel,String imei,String version,String time, String serial,String androidId,
            String sign, String signType,String hallChannel) {
        PtLog.logWithTag("PtApiManager", " getProductRequestApi()");
        // Optional fields are added only when present, so the server sees them absent rather than
        // empty; the remaining fields are added in every case, in the order shown.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("app", app));
        //cp端传的扩展字段
        if(appendAttr!=null){
        	 params.add(new BasicNameValuePair("appendAttr", appendAttr));
        }
        //游戏服务器通知的接口
        if(appendAttr!=null){
       	 params.add(new BasicNameValuePair("notify_url", notifyUrl));
        }
        //渠道号
        if(channel!=null){
        	 params.add(new BasicNameValuePair("channel", channel));
        }
        //设备imei，可以为空
        if(null != imei && "" != imei && imei.length()>0){
      	 params.add(new BasicNameValuePair("imei", imei));
        }
        //大厅渠道
        if(null != hallChannel && "" != hallChannel && hallChannel.length()>0){
        	 params.add(new BasicNameValuePair("hall_channel", hallChannel));
        }
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("product", product));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        // version is already a String, so String.valueOf only matters for null, which becomes the
        // text null.
        params.add(new BasicNameValuePair("version", String.valueOf(version)));
        params.add(new BasicNameValuePair("timestamp", time));
        params.add(new BasicNameValuePair("serial", serial));
        params.add(new BasicNameValuePair("source", androidId));
        
        params.add(new BasicNameValuePair("sign", sign));
        params.add(new BasicNameValuePair("sign_type", signType));
        // If the encoding is not supported, the exception is printed and null is returned, so
        // callers must handle a null entity.
        UrlEncodedFormEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return entity;
    }
    /**
     * 构造查询云端的api
     */
    protected static String buildCybercloudQueryUrl(String app, String sign, String signType , String cyberOrder) {
        // Each value is encoded with URLEncoder.encode(String), which uses the platform default
        // charset and turns spaces into plus signs.
        String url = new StringBuilder()
        .append(server())
        .append("/api/v1/notify/cybercloud/query/")
        .append("?")
        .append("app=" + URLEncoder.encode(app))
        .append("&cyber_order_sn=" + URLEncoder.encode(cyberOrder))
        .append("&sign=" + URLEncoder.encode(sign))
        .append("&sign_type=" + URLEncoder.encode(signType))
        .toString();
        return url;
    }
    /**
     * 验证单个订单
     */
    protected static String buildOrderCheckUrl(String app, String token, String order,String version,
             String serial,String sign, String signType) {
        PtLog.logWithTag("PtApiManager", " getProductRequestApi()");
        StringBuilder urlBuilder = new StringBuilder ();
         urlBuilder.append(server())
        .append("/api/v1/order/check/")
        .append("?")
        .append("app=" + URLEncoder.encode(app))
        .append("&token=" + URLEncoder.encode(token))
        .append("&order=" + URLEncoder.encode(order))
        .append("&version=" + URLEncoder.encode( String.valueOf(version)))
        .append("&serial=" + URLEncoder.encode(serial))
        .append("&sign=" + URLEncoder.encode(sign))
        .append("&sign_type=" + URLEncoder.encode(signType));
      
        return  urlBuilder.toString();
    }
    /**
     * 获取产品列表
     */
    protected static String buildProductListUrl(String app, String products, String token, String serial,int version,
            String sign, String signType) {
        PtLog.logWithTag("PtApiManager", " getProductListApi()");
        StringBuilder urlBuilder = new StringBuilder ();
        urlBuilder.append(server())
        .append("/api/v1/product/query/?")
        .append("app=" + URLEncoder.encode(app));
        // A comma list is split and each item is encoded on its own, then rejoined with raw commas
        // so the server can still split it; "a b,c" becomes product=a+b,c. split drops trailing
        // empty items, so "a,b," gives product=a,b.
        if (products.contains(",")) {
            String[] prods = products.split(",");
            for(int i = 0; i < prods.length; i++) {
                if (i == 0) {
                    urlBuilder.append("&product=" + URLEncoder.encode(prods[i]));
                } else {
                    urlBuilder.append("," + URLEncoder.encode(prods[i]));
                }
            }
        } else {
            // Without a comma, the whole value is encoded at once as a single product.
            urlBuilder.append("&product=" + URLEncoder.encode(products));
        }
        urlBuilder.append("&token=" + URLEncoder.encode(token))
        .append("&serial=" + URLEncoder.encode(serial))
        .append("&version=" + URLEncoder.encode(String.valueOf(version)))
        .append("&sign=" + URLEncoder.encode(sign))
        .append("&sign_type=" + URLEncoder.encode(signType));
        return urlBuilder.toString();
    }
    
    /**
     * 获取用户账户中的收据列表
     */
    protected static String buildReceiptListUrl(String app, String token, String serial,
            String sign, String signType,String version) {
        PtLog.logWithTag("PtApiManager", " getReceipteListApi()");
       // Same query shape as buildUserInfoUrl, but against the receipt endpoint; version is a
       // String here, while buildProductListUrl takes an int.
       return new StringBuilder()
       .append(server())
       .append("/api/v1/receipt/query/")
       .append("?")
       .append("app=" + URLEncoder.encode(app))
       .append("&token=" + URLEncoder.encode(token))
       .append("&serial=" + URLEncoder.encode(serial))
       .append("&version=" + URLEncoder.encode(String.valueOf(version)))
       .append("&sign=" + URLEncoder.encode(sign))
       .append("&sign_type=" + URLEncoder.encode(signType))
       .toString();
    }
    /**
     * 获取用户信息
     */
    protected static String buildUserInfoUrl(String app, String token, String serial, String version, 
                                             String sign, String signType) {
        PtLog.logWithTag("PtApiManager", " getUserInfoApi()");
        // Parameters go out in a fixed order: app, token, serial, version, sign, sign_type.
        // String.valueOf turns a null version into the text null before encoding.
        return new StringBuilder()
        .append(server())
        .append("/api/v1/gamer/query/")
        .append("?")
        .append("app=" + URLEncoder.encode(app))
        .append("&token=" + URLEncoder.encode(token))
        .append("&serial=" + URLEncoder.encode(serial))
        .append("&version=" + URLEncoder.encode(String.valueOf(version)))
        .append("&sign=" + URLEncoder.encode(sign))
        .append("&sign_type=" + URLEncoder.encode(signType))
        .toString();
    }
}
