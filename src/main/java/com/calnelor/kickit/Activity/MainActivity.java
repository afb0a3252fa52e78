/*
 * Shows the list of matches and opens one. onCreate puts a vertical LinearLayoutManager on the
 * RecyclerView and gives it a MatchAdapter. This activity is both the Context and the
 * MatchAdapter.Callback passed to that adapter. onItemClick wraps the Match it receives in an
 * Intent and starts LinkActivity.
 */
package com.calnelor.kickit.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calnelor.kickit.Adapter.MatchAdapter;
import com.calnelor.kickit.Model.Match;
import com.calnelor.kickit.R;

/**
 * The launcher: today's matches, newest first. A tapped match opens LinkActivity.
 */
public class MainActivity extends AppCompatActivity implements MatchAdapter.Callback {

    RecyclerView recyclerView;
    MatchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        adapter = new MatchAdapter(this, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(Match match) {
        Intent intent = new Intent(this, LinkActivity.class);
        // Because Match is Parcelable, the extra is marshalled when the activity starts.
        // LinkActivity gets a rebuilt Match holding the two team names and the gameKey, not this
        // object.
        intent.putExtra("data", match);
        startActivity(intent);
    }
}
