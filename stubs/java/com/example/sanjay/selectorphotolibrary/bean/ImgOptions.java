/*
 * Small working replacement of the photo selector library (com.example.sanjay.selectorphotolibrary, not
 * served by any registry): the picker options; the stand-in picker always picks one photo.
 */
package com.example.sanjay.selectorphotolibrary.bean;

import java.io.Serializable;

/** Picker options (accepted, not used by the single-pick replacement). */
public class ImgOptions implements Serializable {

    private final int mSelectCount;
    private final boolean mIsCrop;

    public ImgOptions(int selectCount, boolean isCrop) {
        mSelectCount = selectCount;
        mIsCrop = isCrop;
    }
}
