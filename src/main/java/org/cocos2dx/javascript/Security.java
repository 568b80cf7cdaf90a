/*
 * Checks a purchase signature against the key held in this class. It rebuilds the RSA public key
 * from its Base64 X.509 encoding and feeds the signed JSON as UTF-8 bytes into a SHA1withRSA
 * verifier. It then checks the Base64-decoded signature. Every failure, from empty input through
 * malformed Base64 to key or algorithm errors, ends as false with a warning logged.
 */
package org.cocos2dx.javascript;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 购买签名验证：用应用在 Google Play 的 Base64 公钥校验 RSA/SHA1 签名
 */
public class Security {
    private static final String TAG = "pay-singular-jsw";
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";
    /**
     * Google Play 控制台中本应用的 Base64 公钥
     */
    private static final String BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    /**
     * @param signedData 购买的原始 JSON
     * @param signature  Google Play 对其的签名（Base64）
     * @return 签名有效时为 true
     */
    public static boolean verifyPurchase(String signedData, String signature) {
        // TextUtils.isEmpty treats null and an empty string alike, so either missing argument
        // returns false before any key is built.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(
                    new X509EncodedKeySpec(Base64.decode(BASE_64_ENCODED_PUBLIC_KEY, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }
}
