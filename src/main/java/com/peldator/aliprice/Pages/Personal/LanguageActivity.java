/*
 * Lists each LanguageEnum value as a selectable language and marks the one whose code matches the
 * saved SP_DEFAULT_LANGUAGE_CODE, or "en" if none is saved. initSubViews builds one LanguageBeans
 * per enum value, gives the list to LanguageListAdapter on the ListView and listens for taps. A
 * tap marks only the tapped entry, logs an analytics event, applies the language through
 * LanguageConfig.updateLanguage and restarts MainActivity in a cleared task so the app reloads in
 * that language.
 */
package com.peldator.aliprice.Pages.Personal;

import android.content.Context;
import com.peldator.aliprice.Pages.MainActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peldator.aliprice.Adapter.LanguageListAdapter;
import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.Beans.LanguageBeans;
import com.peldator.aliprice.Config.LanguageConfig;
import com.peldator.aliprice.Config.LanguageEnum;
import com.peldator.aliprice.Config.SPKeys;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;
import com.peldator.aliprice.Utils.SPUtils;

import java.util.ArrayList;
import org.apache.commons.lang3.StringUtils;

public class LanguageActivity extends BaseActivity {

    /**
     * Reads mcontext for resources, the adapter and analytics, so it must run after onCreate sets
     * that field.
     */
    private void initSubViews() {

        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(mcontext.getResources().getText(R.string.language));
        ImageView backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ArrayList<LanguageBeans> dataArray = new ArrayList<>();
        // The stored value is cast to String, so anything saved under this key has to be a String.
        String languageCode = (String) SPUtils.get(SPKeys.SP_DEFAULT_LANGUAGE_CODE, "en");
        // Entries keep LanguageEnum declaration order, and case does not matter when the codes are
        // matched.
        for (LanguageEnum languageValues : LanguageEnum.values()) {
            // Entries for which StringUtils.equalsIgnoreCase holds get status 1, all others 0.
            if (StringUtils.equalsIgnoreCase(languageValues.languageCode,languageCode)) {
                LanguageBeans languageBeans = new LanguageBeans(languageValues.displayName,
                        languageValues.englishName,languageValues.languageLogo,
                        languageValues.languageCode,languageValues.currencyUnit,1, languageValues.symbol);
                dataArray.add(languageBeans);
            }else {
                LanguageBeans languageBeans = new LanguageBeans(languageValues.displayName,
                        languageValues.englishName,languageValues.languageLogo,
                        languageValues.languageCode,languageValues.currencyUnit,0, languageValues.symbol);
                dataArray.add(languageBeans);
            }
        }
        // The layout holds a RecyclerView and a ListView; only the ListView is used and the other
        // is hidden.
        findViewById(R.id.language_recycler_view).setVisibility(View.GONE);
        ListView mListView = findViewById(R.id.language_list_view);
        final LanguageListAdapter mLanguageListAdapter = new LanguageListAdapter(mcontext,dataArray);
        mListView.setAdapter(mLanguageListAdapter);
        mLanguageListAdapter.setmOnItemClickListener(new LanguageListAdapter.OnLanguageItemListener() {
            @Override
            public void onItemClick(int position) {
                // Every entry is visited, so after a tap only the tapped position has status 1 and
                // the earlier match is reset to 0.
                for (int i = 0; i < dataArray.size(); i++) {
                    LanguageBeans bean = dataArray.get(i);
                    if (i == position) {
                        bean.status = 1;
                        GoogleEventUtils.addGoogleEventWithCategoryTagAndContent(1010,
                                "member_language_change_" + bean.englishName,mcontext);
                        // 更新Context的语言
                        LanguageConfig.updateLanguage(bean);
                        //跳转MainActivity，刷一遍App
                        Intent intent = new Intent(getApplication(), MainActivity.class);
                        // CLEAR_TASK with NEW_TASK removes every activity in the current task,
                        // this one included, so each screen is rebuilt under the new language.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                    }else {
                        bean.status = 0;
                    }
                }
                // The list is redrawn right after the restart is requested, so the new mark shows
                // until this screen is torn down.
                mLanguageListAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Set in onCreate before initSubViews runs, since that method reads it.
     */
    private Context mcontext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        mcontext = this;
        initSubViews();
    }

}
