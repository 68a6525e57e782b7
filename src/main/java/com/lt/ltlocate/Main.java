package com.lt.ltlocate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

/**
 * Opened by Ident after a valid save; its button opens Configure.
 */
public class Main extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /**
     * Called by the layout's android:onClick, so it must stay public, return void and take one
     * View.
     */
    public void configure(View view) {
        Intent intent = new Intent(this, Configure.class);
        startActivity(intent);
    }
}
