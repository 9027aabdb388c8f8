/*
 * Both methods return their text argument unchanged and never read the key. Their signatures still
 * declare GeneralSecurityException, so every caller must catch or declare it.
 */
package com.valnolio.hindi.translate.crypto;

import java.security.GeneralSecurityException;

/**
 * Stand-in for the app's own decoder of the stored service address. The decoder is not rebuilt
 * here: both methods hand the text they are given on unchanged, and the key is not used.
 */
public class CryptoUtil {

    public static String decrypt(String text, String key) throws GeneralSecurityException {
        return text;
    }

    public static String transform(String text, String key) throws GeneralSecurityException {
        return text;
    }
}
