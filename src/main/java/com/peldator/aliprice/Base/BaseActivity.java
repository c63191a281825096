package com.peldator.aliprice.Base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.peldator.aliprice.Config.LanguageConfig;
import com.peldator.aliprice.Events.CopyLinkButtonSelectEvent;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.ClipBoardUtil;
import com.peldator.aliprice.Utils.SPUtils;

import java.io.File;
import java.util.HashSet;

import multidex.MultiDexHelper;

import eventbus.EventSubscribe;

public class BaseActivity extends AppCompatActivity {
    private Context mcontext;

    /**
     * The language is applied to the context before the superclass sees it, so resources load in
     * the chosen locale.
     */
    @Override
    public void attachBaseContext(Context context) {
        Context c = LanguageConfig.attachBaseContext(context);
        super.attachBaseContext(c);
        HashSet installedSet = MultiDexHelper.installedSet;
        Log.i("MultiDex", "Installing application");
        String message;
        // With native VM support nothing is patched, and only the message is logged.
        if (MultiDexHelper.vmHasMultidexSupport) {
            message = "VM has multidex support, MultiDex support library is disabled.";
        } else {
            try {
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = context.getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                // Without application info there are no source or data directories to install
                // from. This early return also skips the final log line.
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    return;
                }
                // Installs from the package's sourceDir into the app's dataDir.
                MultiDexHelper.doInstallation(context, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
                message = "install done";
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                throw new RuntimeException(android.support.v4.media.a_2.f("MultiDex installation failed (")
                        .append(e.getMessage()).append(").").toString());
            }
        }
        Log.i("MultiDex", message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcontext = getApplicationContext();
        setContentView(R.layout.activity_base);
        // The soft keyboard stays hidden when any subclass screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.getWindow().setNavigationBarColor(this.getColor(R.color.color_ccc));

    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the app as background whenever a subclass pauses. onResume here does not set it
        // back.
        MyApplication.setIsForeground(false);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Handles the copy-link popup button. It clears the clipboard and leaves both search flags
     * false.
     */
    @EventSubscribe
    public void copyLinkPopButtonClick(CopyLinkButtonSelectEvent event) {
        if (event.status) {
            SPUtils.put("isNeedAddToSearchHistoryList", true);
        }
        ClipBoardUtil.clearPasteBoard();
        SPUtils.put("isNeedAddToSearchHistoryList", false);
        SPUtils.put("OpenMessageSearch", false);
    }

}
