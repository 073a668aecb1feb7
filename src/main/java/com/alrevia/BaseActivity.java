/*
 * Common parent for activities such as AppDetailsAct, adding nothing to AppCompatActivity.
 */
package com.alrevia;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
