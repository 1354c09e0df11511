package com.meituan.android.mrn.container;

import android.support.v7.app.AppCompatActivity;

/**
 * The action-bar activity the MRN containers build on.
 */
public class RoboActionBarActivity extends AppCompatActivity {
}
