/*
 * Downloads a fixed text file on a background thread and splits it into the question, answer,
 * correct-answer and mark arrays held by the owning nscreen activity, which reads them later when
 * stepping through questions. doInBackground ignores its parameters and always reads the same URL.
 * Any read failure is only logged and leaves the text empty. onPostExecute then updates the
 * optional TextView on the UI thread.
 */
package com.mitato.CaiibITNotes;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

class ReadTextFileTask extends AsyncTask<String, Integer, String> {
    final nscreen screen;
    /**
     * Set only by the two-argument constructor; onPostExecute skips the view when it is null.
     */
    private TextView textViewToSet;
    public ReadTextFileTask(nscreen screen)
    {
        super();
        this.screen = screen;
    }
    public ReadTextFileTask(nscreen screen,TextView _textViewToSet) {
        super();

        this.screen = screen;
        textViewToSet = _textViewToSet;
    }
    @Override
    protected String doInBackground(String... params)
    {
        String result = "";
        String rtxt = "";
        try {
            URL url = new URL("http://notes.example/ppb_1.txt");
            try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    // Each line gets a leading newline, so lines A and B become "\nA\nB": the text
                    // always starts with "\n", and readLine drops the final line break.
                    result = result + "\n";
                    rtxt = rtxt + "\n";
                    result = result + inputLine;
                    rtxt = rtxt + inputLine;
                }
            }
        } catch (MalformedURLException e) {
            Log.e("", "saturday:" + e.toString());
        } catch (IOException e) {
            Log.e("","saturday:" + e.toString());
        }
        catch (Exception e)
        {
            Log.e("","saturday:" + e.toString());
        }
        try {
            //Split Method start
            screen.LstQ = result.split("\n", 700);
            screen.arrQue = result.split("Question_", 700);
            screen.arrAns = result.split("Ans_:", 700);
            screen.arrCAns = result.split("c_ans:", 700);
            screen.arrMark = result.split("mark_:", 700);
            // rtxt is built exactly like result, so pq splits the same text, only with a lower
            // limit.
            screen.pq = rtxt.split("Question_", 200);
            screen.pa = result.split("Ans_:", 200);
            screen.pc = result.split("c_ans:", 200);
            screen.pm = result.split("mark_:", 100);
            //Split Method end
        }catch (Exception e)
        {
            Log.e("e", "arrray ma bhul:" + e.toString());
        }

        return result;
    }
    protected void onProgressUpdate() {
    }
    @Override
    protected void onPreExecute() {
        //called before doInBackground() is started
    }
    @Override
    protected void onPostExecute(String result) {
        //called after doInBackground() has finished
        if (textViewToSet != null) {
            // The text is set and then cleared straight away, so the view ends up empty.
            textViewToSet.setText(result);
            textViewToSet.setText("");
        }

    }
}
