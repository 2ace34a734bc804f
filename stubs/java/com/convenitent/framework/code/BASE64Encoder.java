/* Small working replacement of the com.convenitent.framework library: Base64 encoder (sun.misc style). */
package com.convenitent.framework.code;

import android.util.Base64;

/** Standard Base64 encoding. */
public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
