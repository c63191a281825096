/*
 * Confirmation screen shown after a password change and automatic login, titled with the same
 * change_pw text as the form. The back arrow only finishes it, while the go-back button logs an
 * analytics event and opens MainActivity.
 */
package com.peldator.aliprice.Pages.Login;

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

public class PasswordChangeSuccessActivity extends BaseActivity {

    /**
     * This activity itself, used for resources and the analytics call.
     */
    private Context mcontext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_password_change_success);
        mcontext = this;
        this.initSubViews();
    }

    private void initSubViews(){

        TextView title = (TextView) this.findViewById(R.id.titleTextView);
        title.setText(mcontext.getResources().getText(R.string.change_pw));
        ImageView backIV = (ImageView) this.findViewById(R.id.backImageView);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回
                PasswordChangeSuccessActivity.this.finish();
            }
        });

        Button button = (Button) this.findViewById(R.id.gobackButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleEventUtils.addGoogleEventWithTag("10137",mcontext);
                // Built from the application context, not this activity; the event is logged
                // first, and this activity is not finished when MainActivity starts.
                Intent intent = new Intent(getApplication(), MainActivity.class);
                PasswordChangeSuccessActivity.this.startActivity(intent);
            }
        });
    }
}
