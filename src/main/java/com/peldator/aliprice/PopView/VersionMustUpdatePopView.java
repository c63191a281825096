/*
 * Shows a centred update prompt with only a confirm button. The title goes in a text view and the
 * release notes, one per line, fill a list. Confirming reports tag 10146, saves the current time
 * in seconds as versionTime, closes the popup and opens the app's store listing.
 */
package com.peldator.aliprice.PopView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.peldator.aliprice.Adapter.VersionUpdateAdapter;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.SPUtils;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.regex.Pattern;

public class VersionMustUpdatePopView extends CenterPopupView {
    public String titleString;
    public String contentString;
    private Context mContext;

    public VersionMustUpdatePopView(Context context, String title, String content) {
        super(context);
        this.titleString=title;
        this.contentString=content;
        this.mContext=context;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popview_version_update_must;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // Splits on newlines into list rows; Pattern.split drops trailing empty strings, so a
        // final newline adds no blank row.
        String[] contents= Pattern.compile("\n").split(contentString);
        ListView listView=(ListView)findViewById(R.id.popVersionUpdateListView);
        TextView textView=(TextView)findViewById(R.id.versionTitle);
        textView.setText(titleString);
        VersionUpdateAdapter vAdap=new VersionUpdateAdapter(contents, mContext);
        listView.setAdapter(vAdap);
        Button confirmBtn=(Button)findViewById(R.id.versionUpdateConfirm);
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleEventUtils.addGoogleEventWithTag("10146",mContext);
                // versionTime is stored in whole seconds, milliseconds divided by 1000; for
                // example 1,700,000,000,123 ms becomes 1,700,000,000.
                SPUtils.put("versionTime", System.currentTimeMillis() / 1000L);
                dismiss();
                // 打开 Google Play
                Intent i = new Intent(Intent.ACTION_VIEW);
                // An ACTION_VIEW intent with the store URL lets the system choose an app to show
                // the listing; it is started after dismiss.
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.peldator.aliprice"));
                mContext.startActivity(i);
            }
        });
    }
}
