package com.telrivan.skillbox.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The ISBN scan screen that IntentIntegrator opens through setCaptureActivity. The scanned text
 * goes back to the starting screen's onActivityResult.
 */
public class SearchScannerActivity extends CaptureActivity {
}
