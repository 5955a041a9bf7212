/*
 * Steps through questions loaded from a remote text file. The load button starts ReadTextFileTask,
 * which fills this activity's public arrays from its background thread. The next and previous
 * buttons then show arrQue entries by the index idxQ. Until loading finishes arrQue is null, so
 * both handlers catch the exception and undo their index change.
 */
package com.mitato.CaiibITNotes;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class nscreen extends ActionBarActivity {

    /**
     * Public so ReadTextFileTask can assign them; only arrQue is read in this class.
     */
    public String[] LstQ,arrQue,arrAns,arrCAns,arrMark,pq,pa,pc,pm,Options;
    public boolean Que_Loaded = false;
    int idx = 0;
    /**
     * Starts at 1, and the load button resets it to 0. The first next press therefore shows
     * arrQue[1], the text after the first "Question_" marker, while element 0 holds what comes
     * before it.
     */
    public int idxQ = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nscreen);
        final Button aloadcmd=(Button)findViewById(R.id.acmdload);
        Button anextcmd=(Button)findViewById(R.id.acmdnext);
        Button aprevcmd=(Button)findViewById(R.id.acmdprev);
        TextView view = (TextView) findViewById(R.id.atxt);
        final TextView bbTxt = (TextView) findViewById(R.id.btxt);
        final TextView  iitxt= (TextView) findViewById(R.id.txtint);
        aloadcmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL argument is passed, but the task reads its own fixed address.
                new ReadTextFileTask(nscreen.this,bbTxt).execute("http://notes.example/ppb_1.txt");
                // The reset happens at once, before the download completes; iitxt shows 0 and is
                // not updated by next or previous.
                idxQ = 0;
                iitxt.setText(String.valueOf(idxQ));
            }
        });
        anextcmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    idxQ = idxQ + 1;
                    // A null array or an index past the end throws, and the catch undoes the
                    // increment so idxQ stays on the last entry shown.
                    bbTxt.setText(arrQue[idxQ]);
                }catch (Exception e)
                {
                    idxQ = idxQ - 1;
                    Log.e("exception:","aloadnext:"+ e.toString());
                }
            }
        });
        aprevcmd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    idxQ = idxQ - 1;
                    // Going below 0 throws and the index is restored, so 0 is the lowest index
                    // shown.
                    bbTxt.setText(arrQue[idxQ]);
                }catch (Exception e)
                {
                    idxQ = idxQ + 1;
                    Log.e("error:","prevcmd" + e.toString());
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_nscreen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


}
