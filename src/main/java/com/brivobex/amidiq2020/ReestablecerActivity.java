/*
 * Shows the activity_reestablecer layout with no further logic; MainActivity opens it from its
 * reset button.
 */
package com.brivobex.amidiq2020;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ReestablecerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reestablecer);
    }
}
