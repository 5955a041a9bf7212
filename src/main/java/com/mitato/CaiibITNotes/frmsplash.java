/*
 * Shows the splash layout for about two seconds, then replaces itself with frmfirstscreen. A Timer
 * ticks once a second, but each tick only posts to mHandler, so count is read and changed only on
 * the main thread.
 */
package com.mitato.CaiibITNotes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

public class frmsplash extends AppCompatActivity {
    Timer mTimer=null;
    int count=0;
    public Handler mHandler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentView(R.layout.activity_frmsplash);
        if(mTimer!=null){
            mTimer.cancel();
        }else{
            mTimer=new Timer();
        }
        // The direct run counts 1 at once, and the timer's ticks at one and two seconds count 2
        // and 3. The third count navigates and cancels the timer.
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(),1000,1000);
        (new TimeDisplayTimerTask()).run();
    }
    /**
     * Cancelling here stops further ticks when the screen is left before the third count.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTimer.cancel();
    }
    class TimeDisplayTimerTask extends TimerTask{

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    count++;
                    if(count==3) {
                        finish();
                        startActivity(new Intent(frmsplash.this,frmfirstscreen.class));
                        mTimer.cancel();
                        }
                    }
            });

        }
    }
    }
