package com.dradavan.show.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.dradavan.show.R;
import com.dradavan.show.bean.RecordResult;
import com.dradavan.show.utils.Constants;
import com.dradavan.show.utils.UMUtils;
import com.umeng.socialize.UMShareAPI;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Hosts one fragment, named by class in the "key_fragment_type" extra (see JumpUtils), and hands it
 * all the intent extras as arguments. Also turns the recorder's result into the
 * "RECORDE_SHOW_ACTION" local broadcast the detail fragments listen to.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // instantiate creates the class by reflection and sets the extras as its arguments.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra("key_fragment_type"), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super hands results of fragment-started activities back to the fragment.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.RECORDE_SHOW && resultCode == RESULT_OK) {
            Intent intent = new Intent("RECORDE_SHOW_ACTION");
            intent.putExtra("result", new RecordResult(data));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // A fullscreen player leaves fullscreen first.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMUtils.getInstance().onStatisticsResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMUtils.getInstance().onStatisticsPause(this);
    }
}
