package com.talsavia.ptsdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.talsavia.ptsdk.core.common.GlobalData;

/**
 * Stand-in for the TV SDK core's base activity: keeps the activity in front in
 * GlobalData.mCurActivity and the app's data folder in GlobalData.mGameDataPath.
 */
public class GrapeBaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalData.mCurActivity = this;
        GlobalData.mGameDataPath = getFilesDir().getAbsolutePath();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GlobalData.mCurActivity = this;
    }
}
