package com.cyrenex.controlcenter.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.cyrenex.controlcenter.inland.R;

/**
 * The launcher: the settings page, its fragments one above the other in one scrolling view.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments are declared in the layout, so nothing else is set up here.
        setContentView(R.layout.activity_main);
    }
}
