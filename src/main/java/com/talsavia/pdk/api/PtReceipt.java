/*
 * Carries one purchase receipt from the pay server and can cross process or Activity boundaries as
 * a Parcelable. fromJson builds it from the server's JSON. writeToParcel and CREATOR copy its
 * eleven fields in a fixed order. toQueryString turns it into key=value text that leaves out the
 * sign fields. Once built, an instance cannot change: there are getters but no setters.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 道具收据的数据结构
 */
@SuppressWarnings("unused")
public class PtReceipt implements Parcelable {
    /**
     * Status codes that callers can compare getStatus() against; nothing in this class checks
     * them.
     */
    public static final int READY_STATUS = 1;
    public static final int SUCESS_STATUS = 2;
    private String productId;
    private String currency;
    private int price;
    private int count;
    private long purchaseDate;
    private long generateDate;
    private String uuid;
    private String gamerId;
    private int status;
    private String signType;
    private String sign;

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Fields are written in this exact order, and createFromParcel reads them back in the same
        // order. Adding or reordering a field means changing both places, or values land in the
        // wrong slots.
        out.writeString(productId);
        out.writeString(currency);
        out.writeInt(price);
        out.writeInt(count);
        out.writeLong(purchaseDate);
        out.writeLong(generateDate);
        out.writeString(uuid);
        out.writeString(gamerId);
        out.writeInt(status);
        out.writeString(signType);
        out.writeString(sign);
    }

    public static final Parcelable.Creator<PtReceipt> CREATOR = new Parcelable.Creator<PtReceipt>() {
        @Override
        public PtReceipt createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each read matches the write order in
            // writeToParcel, from productId first to sign last.
            return new PtReceipt(in.readString(), in.readString(), in.readInt(), in.readInt(), in.readLong(),
                    in.readLong(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readString());
        }

        @Override
        public PtReceipt[] newArray(int size) {
            return new PtReceipt[size];
        }
    };

    /**
     * Protected, so outside the package only subclasses can call it; other callers get instances
     * from fromJson or a Parcel.
     */
    protected PtReceipt(String productId, String currency, int price, int count, long purchaseDate, long generateDate,
            String uuid, String gamerId, int status, String signType, String sign) {
        super();
        this.productId = productId;
        this.currency = currency;
        this.price = price;
        this.count = count;
        this.purchaseDate = purchaseDate;
        this.generateDate = generateDate;
        this.uuid = uuid;
        this.gamerId = gamerId;
        this.status = status;
        this.signType = signType;
        this.sign = sign;
    }

    public String getProductId() {
        return productId;
    }

    public String getCurrency() {
        return currency;
    }

    public int getPrice() {
        return price;
    }

    public int getCount() {
        return count;
    }

    public long getPurchaseDate() {
        return purchaseDate;
    }

    public long getGenerateDate() {
        return generateDate;
    }

    public String getUuid() {
        return uuid;
    }

    public String getGamerId() {
        return gamerId;
    }

    public int getStatus() {
        return status;
    }

    public String getSignType() {
        return signType;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Every key is required. A missing or mistyped key throws JSONException, which is printed and
     * makes the method return null, so callers must check for null. getInt and getLong also accept
     * numbers sent as strings, such as "600".
     */
    protected static PtReceipt fromJson(String jsonStr) {
        PtReceipt receipt = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String productId = jsonObj.getString("product_id");
            String currency = jsonObj.getString("currency");
            int price = jsonObj.getInt("price");
            int count = jsonObj.getInt("count");
            long purchaseDate = jsonObj.getLong("purchase_date");
            long generateDate = jsonObj.getLong("generate_date");
            int status = jsonObj.getInt("status");
            String uuid = jsonObj.getString("uuid");
            String gamerId = jsonObj.getString("gamer_id");
            String signType = jsonObj.getString("sign_type");
            String sign = jsonObj.getString("sign");
            receipt = new PtReceipt(productId, currency, price, count, purchaseDate, generateDate, uuid, gamerId,
                    status, signType, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return receipt;
    }

    /**
     * Keys come out in alphabetical order, and sign and sign_type are left out. Values are not
     * URL-encoded, and a null field prints as "null". Example:
     * count=1&currency=CNY&gamer_id=g1&generate_date=0&price=600&product_id=p1&purchase_date=0&status=2&uuid=u1
     */
    protected static String toQueryString(PtReceipt receipt) {
        String receiptStr = "count=" + receipt.getCount();
        String currency = "&currency=" + receipt.getCurrency();
        String gamerId =  "&gamer_id=" + receipt.getGamerId();
        String generateDate = "&generate_date=" + receipt.getGenerateDate();
        String price = "&price=" + receipt.getPrice();
        String productId = "&product_id=" + receipt.getProductId();
        String purchaseDate = "&purchase_date=" + receipt.getPurchaseDate();
        String status = "&status=" + receipt.getStatus();
        String uuid = "&uuid=" + receipt.getUuid();
        receiptStr += currency + gamerId + generateDate + price + productId + purchaseDate + status + uuid;
        return receiptStr;
    }
}
