/*
 * Collects the user's first name, surname and birth date, prefills them from the private
 * preferences file LLocateParams, and on save checks them before storing them and opening Main.
 * Birth year 1920 acts as the unset marker: it is the default when nothing is stored, and save
 * refuses it. The stored month is the DatePicker's zero-based month, which is read back unchanged
 * into init.
 */
package com.lt.ltlocate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class Ident extends ActionBarActivity {

    private EditText name, surname;
    private DatePicker birth;
    private SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ident);

        settings = getSharedPreferences("LLocateParams", MODE_PRIVATE);

        name = findViewById(R.id.myName);
        surname = findViewById(R.id.mySurname);
        birth = findViewById(R.id.myBirthDate);

        name.setText(settings.getString("myname", ""));
        surname.setText(settings.getString("mysurname", ""));
        // The picker allows dates from 1 February 1920 up to today minus ten years, so the user
        // must be at least ten. The default init of year 1920, month 1 (February, since months are
        // zero-based) and day 1 lands exactly on that minimum date.
        Calendar min = Calendar.getInstance();
        min.set(1920, Calendar.FEBRUARY, 1);
        Calendar max = Calendar.getInstance();
        max.add(Calendar.YEAR, -10);
        birth.setMinDate(min.getTimeInMillis());
        birth.setMaxDate(max.getTimeInMillis());
        birth.init(settings.getInt("mybirthY", 1920), settings.getInt("mybirthM", 1), settings.getInt("mybirthD", 1), null);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void save(View view) {
        // Names are compared as typed, so text of spaces alone passes; a birth year still at 1920
        // counts as not filled in and triggers the required-fields alert.
        if (name.getText().toString().equals("") || surname.getText().toString().equals("") || birth.getYear() == 1920) {
            AlertDialog alertDialog = new AlertDialog.Builder(Ident.this).create();
            alertDialog.setTitle("Alert");
            alertDialog.setMessage(getBaseContext().getString(R.string.requiredfields));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();
        } else {

            // The conditions checkbox is checked only after the required fields pass, so the user
            // sees the fields alert first.
            CheckBox cond = findViewById(R.id.acceptCond);
            if(!cond.isChecked()) {
                AlertDialog alertDialog = new AlertDialog.Builder(Ident.this).create();
                alertDialog.setTitle("Alert");
                alertDialog.setMessage(getBaseContext().getString(R.string.needacceptcond));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            } else {
                SharedPreferences.Editor editor = settings.edit();

                if (!name.getText().equals("")) editor.putString("myname", name.getText().toString());
                if (!surname.getText().equals("")) editor.putString("mysurname", surname.getText().toString());
                if (birth.getYear() != 1920) {
                    editor.putInt("mybirthY", birth.getYear());
                    editor.putInt("mybirthM", birth.getMonth());
                    editor.putInt("mybirthD", birth.getDayOfMonth());
                }
                // commit writes synchronously, so the values are stored before Main starts and
                // reads them.
                editor.commit();

                Intent intent = new Intent(this, Main.class);
                startActivity(intent);
            }
        }
    }
}
