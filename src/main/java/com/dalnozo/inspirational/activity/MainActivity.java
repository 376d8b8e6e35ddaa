/*
 * Forwards at once to GifMsgActivity with menu id "1" and the app name as title, then finishes, so
 * Back never returns to this screen.
 */
package com.dalnozo.inspirational.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalnozo.inspirational.R;

public class MainActivity extends Activity {

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = new Intent(this, GifMsgActivity.class);
        intent.putExtra("menu_id", "1");
        intent.putExtra("title", getString(R.string.app_name));
        startActivity(intent);
        finish();
    }
}
