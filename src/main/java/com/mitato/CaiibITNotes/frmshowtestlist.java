/*
 * Lets the user pick one of fifteen practice tests from a radio group and opens the test screen
 * with that choice. A checked-change listener keeps test_id in step with the checked button. The
 * begin button asks the group itself whether anything is checked, then passes test_id along with
 * the reg_no and full_name received from the launching screen.
 */
package com.mitato.CaiibITNotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

public class frmshowtestlist extends AppCompatActivity {
/**
 * Stays empty until a button is checked; each radio id maps to a string of the same name, so the
 * ppb_2 button sets "ppb_2".
 */
String test_id="";
String reg_no="";
String full_name="";
Button cmdbegintest;
RadioGroup rgp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frmshowtestlist);
        this.setTitle("Available Online Tests");
        // getStringExtra returns null for a missing extra, and the begin button calls toString on
        // both values, so the launching Intent must supply reg_no and full_name.
        reg_no=getIntent().getStringExtra("reg_no");
        full_name=getIntent().getStringExtra("full_name");
        cmdbegintest=(Button) findViewById(R.id.cmdbegintest);
        rgp=(RadioGroup) findViewById(R.id.test_group);
        rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rgp, int checkedId) {
                switch (checkedId) {
                    case R.id.ppb_1:
                        test_id="ppb_1";
                        break;
                    case R.id.ppb_2:
                        test_id="ppb_2";
                        break;
                    case R.id.ppb_3:
                        test_id="ppb_3";
                        break;
                    case R.id.ppb_4:
                        test_id="ppb_4";
                        break;
                    case R.id.ppb_5:
                        test_id="ppb_5";
                        break;
                    case R.id.acc_1:
                        test_id="acc_1";
                        break;
                    case R.id.acc_2:
                        test_id="acc_2";
                        break;
                    case R.id.acc_3:
                        test_id="acc_3";
                        break;
                    case R.id.acc_4:
                        test_id="acc_4";
                        break;
                    case R.id.acc_5:
                        test_id="acc_5";
                        break;
                    case R.id.legal_1:
                        test_id="legal_1";
                        break;
                    case R.id.legal_2:
                        test_id="legal_2";
                        break;
                    case R.id.legal_3:
                        test_id="legal_3";
                        break;
                    case R.id.legal_4:
                        test_id="legal_4";
                        break;
                    case R.id.legal_5:
                        test_id="legal_5";
                        break;
                }
            }
        });
        cmdbegintest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when no button is checked; the alert can be
                // dismissed, and nothing is started.
                if(rgp.getCheckedRadioButtonId()==-1){
                    AlertDialog.Builder al=new AlertDialog.Builder(frmshowtestlist.this);
                    al.setMessage("You have not selected any test. Please select a test");
                    al.setTitle("Select Test:");
                    al.setCancelable(true);
                    al.create().show();
                }else{
                    // The test id travels under the key TEST_ID, while the user values keep the
                    // keys this screen received them under.
                    Intent i=new Intent(frmshowtestlist.this,frmstarttest.class);
                    i.putExtra("TEST_ID",test_id.toString());
                    i.putExtra("reg_no",reg_no.toString());
                    i.putExtra("full_name",full_name.toString());
                    startActivity(i);
                }
            }
        });
    }


}
