/*
 * Keeps one process-wide Diffie-Hellman key pair over a fixed modulus and generator, with the
 * client private value saved in shared preferences so it survives restarts. init must run first,
 * because every other method reads the context, modulus or private value it sets. getDHSecret
 * reads the server public key from preferences on each call and parses it only when it has
 * changed.
 */
package hk.gov.tortetec.aqhi.model.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import hk.gov.tortetec.aqhi.app.AppConstant;
import hk.gov.tortetec.aqhi.utils.DataHelper;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class DHUtils {

    @SuppressLint("StaticFieldLeak")
    private static volatile DHUtils instance;
    private BigInteger modulus;
    private BigInteger generator;
    private BigInteger privateValue;
    private BigInteger serverPublicValue;
    private Context mContext;
    private String mServerPublicKey;


    private DHUtils() {
    }

    /**
     * Double-checked locking: the volatile field makes the instance created inside the lock
     * visible to threads that skip the lock.
     */
    public static DHUtils getInstance() {

        if (instance == null) {
            synchronized (DHUtils.class) {
                if (instance == null) {
                    instance = new DHUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        modulus = new BigInteger("95171101975817639781583081407724021637913091637847856537685392809138485044627");
        generator = new BigInteger("194006634579542220867057421013816406529");
        String cPrivateKey = DataHelper.getStringSF(mContext, AppConstant.INSTANCE.getDH_CLIENT_PRIVATE_KEY());
        if (TextUtils.isEmpty(cPrivateKey)) {
            // A random number one bit shorter than the modulus is always below it. It is stored in
            // decimal, the form read back just below.
            cPrivateKey = new BigInteger(modulus.bitLength() - 1, new SecureRandom()).toString();
            DataHelper.putStringSF(mContext, AppConstant.INSTANCE.getDH_CLIENT_PRIVATE_KEY(), cPrivateKey);
        }
        privateValue = new BigInteger(cPrivateKey);
    }

    public String getDHSecret() {
        String key = getServerPublicKey();
        if (key == null) return null;
        // The key is re-parsed only when the stored hex string differs from the cached one or
        // nothing is cached yet; an empty stored key gives null.
        if (!key.equals(mServerPublicKey) || serverPublicValue == null) {
            if (TextUtils.isEmpty(key)) return null;
            serverPublicValue = new BigInteger(key, 16);
            mServerPublicKey = key;
        }
        // Shared secret = serverPublic^private mod modulus, returned as lowercase hex without
        // leading zeros.
        return serverPublicValue.modPow(privateValue, modulus).toString(16);
    }


    public String getClientPublicKey() {
        // Public value = generator^private mod modulus, in the same hex form as the secret.
        return generator.modPow(privateValue, modulus).toString(16);
    }

    private String getServerPublicKey() {

        return DataHelper.getStringSF(mContext, AppConstant.INSTANCE.getDH_SERVER_PUBLIC_KEY());
    }

    /**
     * Returns the stored decimal private key, creating and saving one the same way as init when
     * none is stored.
     */
    public String getClientPrivateKey() {
        String key = DataHelper.getStringSF(mContext, AppConstant.INSTANCE.getDH_CLIENT_PRIVATE_KEY());
        if (TextUtils.isEmpty(key)) {
            key = new BigInteger(modulus.bitLength() - 1, new SecureRandom()).toString();
            saveClientPrivateKey(key);
        }
        return key;
    }

    private void saveClientPrivateKey(String key) {
        DataHelper.putStringSF(mContext, AppConstant.INSTANCE.getDH_CLIENT_PRIVATE_KEY(), key);
    }

    public String getDeviceId() {
        return DataHelper.getStringSF(mContext, AppConstant.INSTANCE.getDH_DEVICE_ID());
    }
}
