/* Small working replacement of the com.convenitent.framework library: Base64 decoder (sun.misc style). */
package com.convenitent.framework.code;

import android.util.Base64;

import java.io.IOException;

/** Standard Base64 decoding; line breaks are ignored. */
public class BASE64Decoder {
    public byte[] decodeBuffer(String text) throws IOException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
