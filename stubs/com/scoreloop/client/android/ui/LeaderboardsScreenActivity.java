/* A plain stand-in for the leaderboard service's SDK, whose service is gone: it keeps its state in memory. */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.scoreloop.client.android.core.model.Session;

import java.util.ArrayList;
import java.util.List;

/** Lists the kept scores of the intent's "mode", best first. */
public class LeaderboardsScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("mode", 0);
        setTitle("Leaderboard, mode " + mode);

        List<Double> scores = Session.getCurrentSession().getScores(mode);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < scores.size(); i++) {
            rows.add((i + 1) + ".  " + scores.get(i).intValue());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(list);
    }
}
