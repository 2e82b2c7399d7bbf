/*
 * Parses JSON replies from the login, key, profile, activation, order, token, register and coupon
 * endpoints into the public fields of one ObraTixAuth instance, so a caller feeds responses in and
 * then reads credentials and profile data off the object. Each instance parser follows the same
 * path: an empty string or a top-level value that is not a JSON object raises
 * ObraTixExceptionCode, a rejected result code raises it with the server message, and any
 * JSONException is wrapped into it. The two static coupon parsers instead swallow failures and
 * return null or false. mergeMyInfo copies profile fields parsed into a separate instance onto
 * this one.
 */
package com.obratix.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.model.Coupon;
import com.obratix.android.model.RSAModel;
import com.obratix.android.model.UserModel;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ObraTixAuth {

    /**
     * Filled only by parseRSAResponse, with the PEM markers already removed from the key text.
     */
    public RSAModel mRsa;
    /**
     * True only after a code of 0 from login or renew, or any accepted activation reply; a code of
     * 500001 leaves it false.
     */
    public boolean mActivate;
    public String mMid;
    public String mUName;
    public String mAvatar;
    public String mBig_Avatar;
    public String mAccessKey;
    /**
     * Kept as the raw string from the reply; a fixed default string is stored when the reply has
     * no expires key.
     */
    public String mExpires;
    public Coupon mCoupon;

    public void parseLoginResponse(String response) throws ObraTixExceptionCode {
        if (TextUtils.isEmpty(response)) {
            throw new ObraTixExceptionCode("empty response");
        }
        try {
            Object json = new JSONTokener(response).nextValue();
            // The instanceof test alone rejects arrays, bare strings, numbers and the JSON null
            // literal, since nextValue returns a non-JSONObject for each.
            if (json == null || !(json instanceof JSONObject)) {
                throw new ObraTixExceptionCode("invalid json " + response);
            } else {
                JSONObject jObject = (JSONObject) json;
                // These three fields are written before the code is checked, so an error reply
                // still overwrites any earlier uid, key and expiry, with empty strings where keys
                // are missing.
                mMid = jObject.optString("uid");
                mAccessKey = jObject.optString("access_key");
                mExpires = jObject.optString("expires", "1449716572000");
                int code = jObject.optInt("code", -1);
                // A missing code reads as -1 and throws; 0 marks the account active, 500001 is
                // accepted but leaves mActivate false, and every other value throws with the
                // server message.
                if (code == 0 || code == 500001) {
                    mActivate = (code != 500001);
                } else {
                    String message = jObject.optString("message", "invalid response");
                    throw new ObraTixExceptionCode(code, message);
                }
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public void parseRSAResponse(String response) throws ObraTixExceptionCode {
        if (TextUtils.isEmpty(response)) {
            throw new ObraTixExceptionCode("empty response");
        }
        try {
            Object json = new JSONTokener(response).nextValue();
            if (json == null || !(json instanceof JSONObject)) {
                throw new ObraTixExceptionCode("invalid json");
            } else {
                JSONObject jObject = (JSONObject) json;
                // optString gives an empty string for a missing key, so an absent rsa_key falls
                // into the error branch instead of producing an empty RSAModel.
                String rsa_key = jObject.optString("rsa_key");
                if (TextUtils.isEmpty(rsa_key)) {
                    int code = jObject.optInt("code", -1);
                    String message = jObject.optString("message", "invalid response");
                    throw new ObraTixExceptionCode(code, message);
                }
                RSAModel rsa = new RSAModel();
                // Stripping the header and footer and trimming leaves only the encoded body, so a
                // key sent with or without PEM framing is stored in the same form.
                rsa_key = rsa_key.replace("-----BEGIN PUBLIC KEY-----", "");
                rsa_key = rsa_key.replace("-----END PUBLIC KEY-----", "");
                rsa_key = rsa_key.trim();
                rsa.rsa_key = rsa_key;
                rsa.hash = jObject.optString("hash");
                // A missing or non-numeric timestamp becomes 0.
                rsa.timestamp = jObject.optInt("timestamp");
                // mRsa is replaced only after every field is set, so a failed parse keeps the
                // previous key.
                mRsa = rsa;
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public void parseMyInfoResponse(String response) throws ObraTixExceptionCode {
        if (TextUtils.isEmpty(response)) {
            throw new ObraTixExceptionCode("empty response");
        }
        try {
            Object json = new JSONTokener(response).nextValue();
            if (json == null || !(json instanceof JSONObject)) {
                throw new ObraTixExceptionCode("invalid json");
            } else {
                JSONObject jObject = (JSONObject) json;
                // uid is stored before the code check, so a rejected reply still replaces mMid.
                mMid = jObject.optString("uid");
                int code = jObject.optInt("code", -1);
                if (code != 0) {
                    String message = jObject.optString("message", "invalid response");
                    throw new ObraTixExceptionCode(code, message);
                }
                // Name and both avatar fields change only on success, which is what mergeMyInfo
                // later copies.
                mUName = jObject.optString("uname");
                mAvatar = jObject.optString("face");
                mBig_Avatar = jObject.optString("s_face");
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public void parseActivateResponse(String response) throws ObraTixExceptionCode {
        if (TextUtils.isEmpty(response)) {
            throw new ObraTixExceptionCode("empty response");
        }
        try {
            Object json = new JSONTokener(response).nextValue();
            if (json == null || !(json instanceof JSONObject)) {
                throw new ObraTixExceptionCode("invalid json");
            } else {
                JSONObject jObject = (JSONObject) json;
                // With no default given, a missing code reads as 0 and the reply counts as
                // success.
                int code = jObject.optInt("code");
                if (code != 0) {
                    String message = jObject.optString("message", "invalid response");
                    throw new ObraTixExceptionCode(code, message);
                }
                mActivate = true;
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public String[] parseBuildOrderResponse(String response) throws ObraTixExceptionCode {
        if (TextUtils.isEmpty(response)) {
            throw new ObraTixExceptionCode("empty response");
        }
        try {
            Object json = new JSONTokener(response).nextValue();
            if (json == null || !(json instanceof JSONObject)) {
                throw new ObraTixExceptionCode("invalid json");
            } else {
                JSONObject jObject = (JSONObject) json;
                int code = jObject.optInt("code");
                // Missing keys come back as empty strings, so a successful reply may return empty
                // url or order number entries.
                String url = jObject.optString("cashier_url");
                String order_no = jObject.optString("order_no");
                if (code != 0 && url != null && order_no != null) {
                    String message = jObject.optString("message", "invalid response");
                    throw new ObraTixExceptionCode(code, message);
                }
                // Element 0 is the cashier url and element 1 the order number.
                return new String[]{url, order_no};
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public void parseRefreshTokenResponse(String response)
            throws ObraTixExceptionCode {
        if (TextUtils.isEmpty(response)) {
            throw new ObraTixExceptionCode("empty response");
        }
        try {
            Object json = new JSONTokener(response).nextValue();
            if (json == null || !(json instanceof JSONObject)) {
                throw new ObraTixExceptionCode("invalid json " + response);
            } else {
                JSONObject jObject = (JSONObject) json;
                int code = jObject.optInt("code", -1);
                if (code != 0) {
                    String message = jObject.optString("message",
                            "invalid response");
                    throw new ObraTixExceptionCode(code, message);
                }
                // Only the expiry is refreshed; uid and access key keep their earlier values.
                mExpires = jObject.optString("expires", "1449716572000");
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public void parseRenewResponse(String response) throws ObraTixExceptionCode {
        if (TextUtils.isEmpty(response)) {
            throw new ObraTixExceptionCode("empty response");
        }
        try {
            Object json = new JSONTokener(response).nextValue();
            if (json == null || !(json instanceof JSONObject)) {
                throw new ObraTixExceptionCode("invalid json " + response);
            } else {
                JSONObject jObject = (JSONObject) json;
                int code = jObject.optInt("code", -1);
                // Same code rule as parseLoginResponse, but here the code is checked first, so a
                // rejected renew leaves the stored uid, key and expiry untouched.
                if (code == 0 || code == 500001) {
                    mActivate = (code != 500001);
                } else {
                    String message = jObject.optString("message", "invalid response");
                    throw new ObraTixExceptionCode(code, message);
                }
                mMid = jObject.optString("uid");
                mAccessKey = jObject.optString("access_key");
                mExpires = jObject.optString("expires", "1449716572000");
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public boolean parseRegisterResponse(Context ctx, String response)
            throws ObraTixExceptionCode {
        if (TextUtils.isEmpty(response)) {
            throw new ObraTixExceptionCode("empty response");
        }
        try {
            Object json = new JSONTokener(response).nextValue();
            if (json == null || !(json instanceof JSONObject)) {
                throw new ObraTixExceptionCode("invalid json");
            } else {
                JSONObject jObject = (JSONObject) json;
                int code = jObject.optInt("code", -1);
                if (code != 0) {
                    // This reply carries its text under msg, not message as in the other parsers.
                    String message = jObject.optString("msg", "invalid response");
                    throw new ObraTixExceptionCode(code, message);
                }
                // getString throws when "uid" is missing, which surfaces as a
                // ObraTixExceptionCode rather than a stored empty uid; on success the method
                // only ever returns true.
                String uid = jObject.getString("uid");
                // The uid is written through a UserModel built from the given context rather than
                // into mMid.
                UserModel user = new UserModel(ctx);
                user.put("uid", uid);
                return true;
            }
        } catch (JSONException e) {
            throw new ObraTixExceptionCode(e);
        }
    }

    public static Coupon parseGetCouponResponse(Context ctx, String response) {
        Coupon data = null;
        if (TextUtils.isEmpty(response)) {
            data = null;
        } else {
            try {
                Object json = new JSONTokener(response).nextValue();
                if (json == null || !(json instanceof JSONObject)) {
                    data = null;
                } else {
                    JSONObject jObject = (JSONObject) json;
                    int code = jObject.optInt("code", -1);
                    if (code != 0) {
                        data = null;
                    } else {
                        // getInt and getString throw on missing or mistyped keys; the empty catch
                        // below then leaves data null, so any incomplete coupon reply reads as no
                        // coupon.
                        int has_coupon = jObject.getInt("has_coupon");
                        String coupon_no = jObject.getString("coupon_no");
                        // A coupon is built only when has_coupon is exactly 1 and coupon_no is
                        // non-empty; for example has_coupon 0 with a valid number still yields
                        // null.
                        if (has_coupon == 1 && !TextUtils.isEmpty(coupon_no)) {
                            String title = jObject.getString("title");
                            String item_name = jObject.getString("item_name");
                            String item_desc = jObject.getString("item_desc");
                            int coupon_status = jObject.getInt("coupon_status");
                            String used_begin_time = jObject.getString("used_begin_time");
                            String used_end_time = jObject.getString("used_end_time");
                            // Every remaining field is read with a throwing getter, so one absent
                            // field discards the whole coupon.
                            data = new Coupon(coupon_no, title, item_name, item_desc, coupon_status, used_begin_time,
                                    used_end_time);
                        } else {
                            data = null;
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        // Callers get null for an empty reply, non-object JSON, a nonzero code, no coupon or any
        // parse error, and cannot tell these cases apart.
        return data;
    }

    public static boolean parseVerifyCouponResponse(Context ctx, String response) {
        boolean data = false;
        if (TextUtils.isEmpty(response)) {
            data = false;
        } else {
            try {
                Object json = new JSONTokener(response).nextValue();
                if (json == null || !(json instanceof JSONObject)) {
                    data = false;
                } else {
                    JSONObject jObject = (JSONObject) json;
                    int code = jObject.optInt("code", -1);
                    if (code != 0) {
                        data = false;
                    } else {
                        // Only a code of exactly 0 verifies; a missing code reads as -1, and
                        // malformed JSON reaches the empty catch with data still false.
                        data = true;
                    }
                }
            } catch (JSONException e) {
            }
        }
        return data;
    }

    /**
     * Only the name and avatar fields are copied; uid, access key, expiry, activation, key and
     * coupon on this instance stay as they were.
     */
    public void mergeMyInfo(ObraTixAuth myInfo) {
        mUName = myInfo.mUName;
        mAvatar = myInfo.mAvatar;
        mBig_Avatar = myInfo.mBig_Avatar;
    }
}
