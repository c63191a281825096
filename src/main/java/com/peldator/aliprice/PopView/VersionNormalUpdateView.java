/*
 * Centred update prompt with both a cancel and a confirm button; the title goes in a text view and
 * newline-separated notes fill a list. Both buttons save the current time in seconds as
 * versionTime and close the popup. Cancel reports tag 10145 and confirm reports tag 10144. Only
 * confirm goes on to open the store listing through a view intent.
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

public class VersionNormalUpdateView extends CenterPopupView {
    public String titleString;
    public String contentString;
    private Context mContext;

    public VersionNormalUpdateView(Context context, String title, String content) {
        super(context);
        this.titleString=title;
        this.contentString=content;
        this.mContext=context;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.popview_version_update;
    }

    @Override
    public void onCreate(){
        super.onCreate();
        // Each newline-separated line becomes one list row; trailing empty lines are dropped by
        // Pattern.split.
        String[] contents= Pattern.compile("\n").split(contentString);
        ListView listView=(ListView)findViewById(R.id.popVersionUpdateListView);
        TextView textView=(TextView)findViewById(R.id.versionTitle);
        textView.setText(titleString);
        VersionUpdateAdapter vAdap=new VersionUpdateAdapter(contents, mContext);
        listView.setAdapter(vAdap);
        Button cancelBtn=(Button)findViewById(R.id.versionUpdateCancel);
        Button confirmBtn=(Button)findViewById(R.id.versionUpdateConfirm);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Seconds since the epoch, boxed as Long; this is the same unit the confirm
                // handler stores, so versionTime has one format whichever button was pressed.
                Long cur=System.currentTimeMillis() / 1000L;
                GoogleEventUtils.addGoogleEventWithTag("10145",mContext);
                SPUtils.put("versionTime", cur);
                dismiss();
            }
        });
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleEventUtils.addGoogleEventWithTag("10144",mContext);
                SPUtils.put("versionTime", System.currentTimeMillis() / 1000L);
                dismiss();
                // 打开 Google Play
                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opened through ACTION_VIEW after dismiss, so the store listing appears once the
                // prompt has closed.
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.peldator.aliprice"));
                mContext.startActivity(i);
            }
        });
    }
}
