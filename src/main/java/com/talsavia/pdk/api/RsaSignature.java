/*
 * Signs and verifies data with SHA1withRSA, taking keys and signatures as Base64 text through
 * Base64Codec. Errors from decoding, key parsing or signing are not caught; they propagate to the
 * caller.
 */
package com.talsavia.pdk.api;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * RSA 数字签名
 */
class RsaSignature {
    /**
     * 用私钥对信息生成数字签名
     *
     * @param data 待签名数据
     * @param privateKey 私钥(BASE64编码)
     */
    public static String sign(byte[] data, String privateKey) throws Exception {
        // The private key must be Base64 of PKCS#8 DER bytes; any other format makes
        // generatePrivate throw.
        byte[] keyBytes = Base64Codec.decodeBase64(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(privateK);
        signature.update(data);
        // Base64.DEFAULT puts line breaks into the signature text that is returned.
        return Base64Codec.encodeBase64(signature.sign());
    }
    /**
     * 校验数字签名
     *
     * @param data 源数据
     * @param publicKey 公钥(BASE64编码)
     * @param sign 数字签名
     */
    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        // The public key must be Base64 of X.509 SubjectPublicKeyInfo bytes. The signature text is
        // Base64-decoded before checking, and a mismatch returns false.
        byte[] keyBytes = Base64Codec.decodeBase64(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicK = keyFactory.generatePublic(keySpec);
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initVerify(publicK);
        signature.update(data);
        return signature.verify(Base64Codec.decodeBase64(sign));
    }

}
