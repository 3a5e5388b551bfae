/*
 * Persists one phone number string in the app-private preferences file pt_phone_info under the key
 * phone_num. The save and read methods share those two names.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.content.SharedPreferences;

class PhoneNumStore {
    private static String prefsName = "pt_phone_info";
    private static String phoneNumKey = "phone_num";

    public static void savePhoneNum(Context context, String phoneNum) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);

        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(phoneNumKey, phoneNum);

            // commit writes before returning and replaces any earlier number.
            editor.commit();
        }
    }

    public static String getPhoneNum(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                prefsName, Context.MODE_PRIVATE);

        String phoneNum = null;
        if (sharedPreferences != null) {
            // Returns null when nothing has been saved yet.
            phoneNum = sharedPreferences.getString(phoneNumKey, null);
        }

        return phoneNum;
    }
}
