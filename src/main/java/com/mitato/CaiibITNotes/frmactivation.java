/*
 * Activity that only inflates the activity_frmactivation layout in onCreate, with no handlers or
 * state of its own.
 */
package com.mitato.CaiibITNotes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class frmactivation extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmactivation);
    }
}
