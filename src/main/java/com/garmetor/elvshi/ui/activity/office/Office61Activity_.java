package com.garmetor.elvshi.ui.activity.office;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Office grid item 1. Nothing in the code tells what this screen held; by its place beside
 * Office41Activity (case intake, item 2) and the office forms' naming it is taken to be client
 * registration (客户登记), the step before a case intake, so it opens the client form
 * Office_addCustomActivity_ empty and steps aside.
 */
public final class Office61Activity_ extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Office_addCustomActivity_.class));
        finish();
    }
}
