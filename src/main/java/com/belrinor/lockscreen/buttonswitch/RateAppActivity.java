/*
 * Three-button prompt that returns which button was pressed and then closes.
 */
package com.belrinor.lockscreen.buttonswitch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The rating prompt that MainActivity starts for result on Back. RESULT_BUTTON_EXTRA is 2 for
 * rate now, 1 for already rated and 0 for later.
 */
public class RateAppActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_app);
        findViewById(R.id.btnRateNow).setOnClickListener(this);
        findViewById(R.id.btnRated).setOnClickListener(this);
        findViewById(R.id.btnLater).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Any click not on Rate now or Rated, here the Later button, yields 0.
        int result = id == R.id.btnRateNow ? 2 : id == R.id.btnRated ? 1 : 0;
        // RESULT_OK is set for every button and only the extra tells them apart; leaving with Back
        // and no click keeps the default RESULT_CANCELED with no extra.
        setResult(RESULT_OK, new Intent().putExtra("RESULT_BUTTON_EXTRA", result));
        finish();
    }
}
