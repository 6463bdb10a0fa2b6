package com.dravilia.ui;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * コードリーダー用のActivity
 */
public class CodeReaderActivity extends CaptureActivity {

}
