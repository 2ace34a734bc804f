package com.dradavan.show.bean;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The result of the Qupai recorder: video path, thumbnail paths and duration (ms), copied out of the
 * result Intent's "qupai.edit.result" Bundle so that it can travel as a Serializable extra.
 */
public class RecordResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String path;
    private String[] thumbnail;
    private long duration;

    public RecordResult(Intent data) {
        Bundle bundle = data == null ? null : data.getBundleExtra("qupai.edit.result");
        if (bundle != null) {
            path = bundle.getString("path");
            thumbnail = bundle.getStringArray("thumbnail");
            duration = bundle.getLong("duration");
        }
    }

    public String getPath() {
        return path;
    }

    public String[] getThumbnail() {
        return thumbnail;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "RecordResult{path=" + path + ", thumbnail=" + Arrays.toString(thumbnail) + ", duration=" + duration + "}";
    }
}
