/*
 * Shows one match's team names, a banner ad, an auto-advancing image pager and a live list of
 * stream links for that match. The Match arrives as the "data" parcelable on the launching intent.
 * Its game key goes to LinkAdapter, together with a callback that switches between the link list
 * and a no-link message. The back and live buttons both return to MainActivity and close this
 * screen. A Timer moves the pager from a background thread, handing each page change to the UI
 * thread.
 */
package com.calnelor.kickit.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.calnelor.kickit.Adapter.CustomViewPagerAdapter;
import com.calnelor.kickit.Adapter.LinkAdapter;
import com.calnelor.kickit.Model.Flower;
import com.calnelor.kickit.Model.Match;
import com.calnelor.kickit.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

public class LinkActivity extends AppCompatActivity {


    TextView team_first, team_second;
    FloatingActionButton fab;
    RecyclerView recyclerView;
    List<Flower> flowers;
    LinkAdapter adapter;
    TextView recyclerViewNolinkText;
    Button live_button;
    ImageButton back;
    CustomViewPagerAdapter mPageAdapter;
    CircleIndicator indicator;
    ViewPager viewpager;
    Timer timer;
    /**
     * Next pager index the timer will show. It starts at 1, so the first tick at time zero moves
     * from item 0 to item 1 and sets page to 2. The second tick, 5000 ms later, sees 2 > 1 and
     * cancels the timer, so the pager advances only once.
     */
    int page = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link);

        team_first = findViewById(R.id.link_team_first);
        team_second = findViewById(R.id.link_team_second);
        recyclerViewNolinkText = findViewById(R.id.recycler_view_nolink_text);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // The callback reads the recyclerView field when it runs, not when it is created. The
        // field is assigned below, before the adapter that calls it is built.
        ListActivityCallback callback = new ListActivityCallback() {
            @Override
            public void noLink() {
                recyclerView.setVisibility(View.GONE);
                recyclerViewNolinkText.setVisibility(View.VISIBLE);
            }

            @Override
            public void link() {
                recyclerViewNolinkText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        };

        viewpager = findViewById(R.id.pager);
        indicator = findViewById(R.id.indicator);
        showViewPager();

        // The intent must carry extras with a Match under "data". There is no fallback, so the
        // following lines need m to be non-null.
        Match m = getIntent().getExtras().getParcelable("data");

        team_first.setText(m.getFirst_team());
        team_second.setText(m.getSecond_team());

        recyclerView = findViewById(R.id.link_recycler_view);
        fab = findViewById(R.id.fab);
        live_button = findViewById(R.id.live_button);
        back = findViewById(R.id.back);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Finishing after starting MainActivity keeps this screen off the back stack.
                Intent intent = new Intent(LinkActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });


        live_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The live button does exactly what back does.
                Intent intent = new Intent(LinkActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });


        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // Fixed size tells RecyclerView that content changes never change its own dimensions, so
        // it can skip relayout on each notify.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        Log.e("mGamE KEY", "" + m.getGameKey());
        // Building the adapter registers its database listener at once. Links then stream in and
        // drive the callback.
        adapter = new LinkAdapter(m.getGameKey(), this, callback);
        recyclerView.setAdapter(adapter);


    }


    /**
     * LinkAdapter calls noLink when its list is or becomes empty and link when it holds entries,
     * so exactly one of the two views is visible.
     */
    public interface ListActivityCallback {
        void noLink();

        void link();
    }


    private void showViewPager() {
        mPageAdapter = new CustomViewPagerAdapter(this);
        viewpager.setAdapter(mPageAdapter);
        indicator.setViewPager(viewpager);

        timer = new Timer(); // This will create a new Thread
        // The first run is immediate and then repeats every 5000 ms until the task cancels the
        // timer.
        timer.scheduleAtFixedRate(new RemindTask(), 0, 5000); // delay and period in milliseconds
    }


    private class RemindTask extends TimerTask {

        @Override
        public void run() {

            // As the TimerTask run on a seprate thread from UI thread we have
            // to call runOnUiThread to do work on UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    // Touching the pager off the UI thread is not allowed, which is why the check
                    // and setCurrentItem run inside runOnUiThread.
                    if (page > 1) {
                        timer.cancel();
                    } else {
                        viewpager.setCurrentItem(page++);
                    }
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the adapter fires LinkAdapter.onDetachedFromRecyclerView, which removes its
        // database listener so no updates reach this destroyed activity.
        recyclerView.setAdapter(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }


}
