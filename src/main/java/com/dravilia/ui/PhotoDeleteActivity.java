/*
 * Finishes as soon as it is created, handing result code 16 back to the caller without setting a
 * layout of its own.
 */
package com.dravilia.ui;

import android.os.Bundle;

public class PhotoDeleteActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(16);
        finish();
    }

}
