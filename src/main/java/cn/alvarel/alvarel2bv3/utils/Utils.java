/*
 * Static helpers: MD5 hashing, looking up the signed-in user from the application, and resolving
 * server picture paths against the API address.
 */
package cn.alvarel.alvarel2bv3.utils;

import android.content.Context;
import android.net.Uri;

import cn.alvarel.alvarel2bv3.K12Application;
import cn.alvarel.alvarel2bv3.R;
import cn.alvarel.alvarel2bv3.response.UserModel;

import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * Hex MD5 of the text's UTF-8 bytes, 32 characters.
     */
    public static String getMd5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the digest as positive and drops leading zero bytes; %032x
            // pads them back, so a digest starting with 0x0f gives "0f…", not "f…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static UserModel getSchoolUser(Context context) {
        return getCurrentUser(context);
    }

    public static UserModel getAccount(Context context) {
        return getCurrentUser(context);
    }

    public static UserModel getCurrentUser(Context context) {
        // The cast throws ClassCastException unless the application is K12Application or one of
        // its subclasses.
        return ((K12Application) context.getApplicationContext()).getLoginUser();
    }

    /**
     * The server gives pictures as paths relative to the API address, or as whole URLs.
     */
    public static Uri getImageUri(Context context, String picture) {
        return Uri.parse(URI.create(context.getString(R.string.api_url)).resolve(picture).toString());
    }
}
