/*
 * Plain stand-in of the Umeng share service (com.umeng.socialize, not served by any registry): the
 * platforms the app names; toString() gives the constant name ("QQ", "WEIXIN", "SINA").
 */
package com.umeng.socialize.bean;

/** Share / sign-in platforms. */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
