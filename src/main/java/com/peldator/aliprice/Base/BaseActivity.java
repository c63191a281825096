/*
 * Sets up each screen built on it: the context is wrapped by LanguageConfig before the activity
 * uses it, multidex is installed, a shared layout is set, the soft keyboard is kept hidden and the
 * navigation bar is coloured. On pause it clears the application-wide foreground flag.
 * copyLinkPopButtonClick reacts to the copy-link popup through EventBus by writing two SPUtils
 * flags and clearing the clipboard.
 */
package com.peldator.aliprice.Base;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.peldator.aliprice.Config.LanguageConfig;
import com.peldator.aliprice.Events.CopyLinkButtonSelectEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.ClipBoardUtil;
import com.peldator.aliprice.Utils.SPUtils;


import androidx.multidex.MultiDex;

import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {
    private Context mcontext;

    @Override
    public void attachBaseContext(Context context) {
        // Passing the wrapped context to super makes this activity's resources resolve through the
        // language configuration.
        Context c = LanguageConfig.attachBaseContext(context);
        super.attachBaseContext(c);
        MultiDex.install(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = getApplicationContext();
        setContentView(R.layout.activity_base);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.getWindow().setNavigationBarColor(this.getColor(R.color.color_ccc));

    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume below does not set the flag back to true.
        MyApplication.setIsForeground(false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Handles the copy-link popup button. It clears the clipboard, leaves OpenMessageSearch false
     * and the history flag true only when the link was accepted.
     */
    @Subscribe
    public void copyLinkPopButtonClick(CopyLinkButtonSelectEvent event) {
        if (event.status) {
            SPUtils.put("isNeedAddToSearchHistoryList", true);
        } else {
            SPUtils.put("isNeedAddToSearchHistoryList", false);
        }
        ClipBoardUtil.clearPasteBoard();
        SPUtils.put("OpenMessageSearch", false);
    }

}
