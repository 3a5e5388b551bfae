/*
 * Holds the signed-in user's uuid and name, plus the sign pair from the server, and travels as a
 * Parcelable. Instances come only from fromJson or the parcel creator, because the constructor is
 * private. sign and signType have protected getters, so code outside the package sees only uuid
 * and user name.
 */
package com.talsavia.pdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息数据结构
 */
@SuppressWarnings("unused")
public class PtUser implements Parcelable {
    private String uuid;
    private String userName;
    private String sign;
    private String signType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order (uuid, userName, sign, signType) must match the read order in
        // createFromParcel, which passes the reads straight to the constructor.
        out.writeString(uuid);
        out.writeString(userName);
        out.writeString(sign);
        out.writeString(signType);
    }

    public static final Parcelable.Creator<PtUser> CREATOR = new Parcelable.Creator<PtUser>() {
        @Override
        public PtUser createFromParcel(Parcel in) {
            return new PtUser(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public PtUser[] newArray(int size) {
            return new PtUser[size];
        }
    };

    public String getUuid() {
        return uuid;
    }

    public String getUserName() {
        return userName;
    }

    protected String getSign() {
        return sign;
    }

    protected String getSignType() {
        return signType;
    }

    private PtUser(String uuid, String userName, String sign, String signType) {
        super();
        this.uuid = uuid;
        this.userName = userName;
        this.sign = sign;
        this.signType = signType;
    }

    /**
     * All four keys are required; if any is missing, the exception is printed and the method
     * returns null.
     */
    protected static PtUser fromJson(String jsonStr) {
        PtUser purchaseUser = null;
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            String uuid = jsonObj.getString("uuid");
            String userName = jsonObj.getString("user_name");
            String signType = jsonObj.getString("sign_type");
            String sign = jsonObj.getString("sign");
            purchaseUser = new PtUser(uuid, userName, sign, signType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return purchaseUser;
    }

    /**
     * From userName Ann and uuid u1 this builds user_name=Ann&uuid=u1. Values are not URL-encoded,
     * a null prints as null, and the sign fields are left out.
     */
    protected static String toQueryString(PtUser user) {
        String userName = "user_name=" + user.getUserName();
        String uuid = "&uuid=" + user.getUuid();
        userName += uuid;
        return userName;
    }
}
