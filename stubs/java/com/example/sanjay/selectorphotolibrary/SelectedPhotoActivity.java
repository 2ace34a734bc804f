/*
 * Small working replacement of the photo selector library (com.example.sanjay.selectorphotolibrary, not
 * served by any registry): a list built in code of the image files of the public Pictures folder; a tap
 * returns RESULT_OK with the picked path in an ArrayList<String> under "extra_data".
 */
package com.example.sanjay.selectorphotolibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sanjay.selectorphotolibrary.bean.ImgOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Picks one image file of the Pictures folder. */
public class SelectedPhotoActivity extends Activity {

    public static final String EXTRA_DATA = "extra_data";
    private static final String EXTRA_OPTIONS = "img_options";

    public static Intent makeIntent(Activity activity, ImgOptions options) {
        return new Intent(activity, SelectedPhotoActivity.class).putExtra(EXTRA_OPTIONS, options);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("选择图片");
        final List<String> paths = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
        Collections.sort(paths);

        FrameLayout root = new FrameLayout(this);
        ListView listView = new ListView(this);
        TextView emptyView = new TextView(this);
        emptyView.setText("没有图片");
        emptyView.setGravity(android.view.Gravity.CENTER);
        root.addView(listView);
        root.addView(emptyView);
        listView.setEmptyView(emptyView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> picked = new ArrayList<>();
                picked.add(paths.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_DATA, picked));
                finish();
            }
        });
        setContentView(root);
    }

    private static void collect(File dir, List<String> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp")) {
                out.add(file.getAbsolutePath());
            }
        }
    }
}
