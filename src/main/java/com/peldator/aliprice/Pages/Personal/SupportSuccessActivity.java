/*
 * Shows the confirmation screen reached after feedback is accepted. The back icon finishes this
 * screen, and the button records event 10143 and starts MainActivity through an explicit intent.
 */
package com.peldator.aliprice.Pages.Personal;

import android.content.Context;
import com.peldator.aliprice.Pages.MainActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldator.aliprice.Base.BaseActivity;
import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;

public class SupportSuccessActivity extends BaseActivity {

    private Context mContext;

    private void initSubViews() {
        TextView titleLabelTextView = findViewById(R.id.titleTextView);
        titleLabelTextView.setText(mContext.getResources().getText(R.string.support));

        ImageView backImageView = findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button backButton = findViewById(R.id.backToRootView);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleEventUtils.addGoogleEventWithTag("10143",mContext);
                // The intent names only the MainActivity class and sets no flags, so the activity
                // is started by the system's default launch rules.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_success);
        mContext = this;
        initSubViews();
    }
}
