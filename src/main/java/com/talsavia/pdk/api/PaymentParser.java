/*
 * Turns a payment JSON object into an SDK Payment by copying eight string and number fields.
 */
package com.talsavia.pdk.api;

import com.sdk.commplatform.entry.Payment;

import org.json.JSONObject;

public class PaymentParser {
   
    
    /**
     * Every key is read before any setter runs. If the input is not valid JSON, lacks a key or has
     * a non-numeric amount, the caught exception leaves the returned Payment exactly as its
     * constructor made it. Keys are case-sensitive, including notifyURL.
     */
    public static Payment parsePayment(String paymentJson){
      Payment payment=new Payment();
		try
		 {
			 JSONObject jsonOb=new JSONObject(paymentJson);
             String tradeNo = jsonOb.getString("tradeNo");
             String subject=jsonOb.getString("subject");
             String desc=jsonOb.getString("desc");

         	String productId=jsonOb.getString("productId");
            Double amount= jsonOb.getDouble("amount");
            String currency=jsonOb.getString("currency");
            String note=jsonOb.getString("note");
            String notifyUrl=jsonOb.getString("notifyURL");
            PtLog.logWithTag("unicom", " amount:"+amount);
                    payment.setTradeNo(tradeNo);
                    payment.setSubject(subject);
                    payment.setDesc(desc);
                    payment.setProductId(productId);
                    payment.setAmount(amount);
                    payment.setCurrency(currency);
                    payment.setNote(note);
                    payment.setNotifyURL(notifyUrl);
                       		
         }catch(Exception e){
        	 e.printStackTrace();
         }
		return payment;
	}

}
