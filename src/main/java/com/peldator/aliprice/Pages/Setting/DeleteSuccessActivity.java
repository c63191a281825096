/*
 * Confirmation screen shown after a deletion request succeeds. Its back button closes it, and its
 * home button logs tag 10130 and opens MainActivity.
 */
package com.peldator.aliprice.Pages.Setting;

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

public class DeleteSuccessActivity extends BaseActivity {

    private Context mcontext;

    private void initSubViews() {
        TextView nacTitle = findViewById(R.id.titleTextView);
        nacTitle.setText(mcontext.getText(R.string.delete_account_title));
        ImageView backImage = findViewById(R.id.backImageView);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button goBackHome = findViewById(R.id.gobackHomeButton);
        goBackHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoogleEventUtils.addGoogleEventWithTag("10130", mcontext);
                Intent i = new Intent();
                // No intent flags are set and finish() is not called, so this screen and the ones
                // below it stay on the back stack under the new MainActivity.
                i.setClass(DeleteSuccessActivity.this, MainActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_success);
        mcontext = this;
        initSubViews();
    }
}
