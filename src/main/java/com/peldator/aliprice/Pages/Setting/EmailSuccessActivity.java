/*
 * Shows the confirmation page reached after EmailActivity saves an email, with a back arrow that
 * closes it and a button that logs a tag and opens SettingActivity.
 */
package com.peldator.aliprice.Pages.Setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldator.aliprice.R;
import com.peldator.aliprice.Utils.GoogleEventUtils;

public class EmailSuccessActivity extends AppCompatActivity {
    private Context mcontext;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_success);

        mcontext = this;

        initSubViews();
    }
    private void initSubViews(){
        // 导航条的配置布局
        TextView titleTV = (TextView)this.findViewById(R.id.titleTextView);
        titleTV.setText(mcontext.getResources().getText(R.string.change_pw));

        ImageView backImageView = (ImageView)this.findViewById(R.id.backImageView);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button gobackButton = (Button)this.findViewById(R.id.gobackButton);
        gobackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is logged before the navigation starts.
                GoogleEventUtils.addGoogleEventWithTag("10133",mcontext);
                // Starts SettingActivity with no intent flags set here, and this activity is not
                // finished.
                Intent intent = new Intent();
                intent.setClass(EmailSuccessActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
    }
}
