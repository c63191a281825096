/*
 * Shows the how-to-use layout with its title set from the how_to_use string and a back image that
 * closes the screen.
 */
package com.peldator.aliprice.Pages.Personal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldator.aliprice.R;

public class HowToUseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);
        TextView titleTextView=findViewById(R.id.titleTextView);
        titleTextView.setText(getResources().getText(R.string.how_to_use));
        ImageView backImageView=findViewById(R.id.backImageView);
        // Finishing this screen returns the user to the screen that opened it.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
