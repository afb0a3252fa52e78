/*
 * Robolectric tests that drive MainActivity and LinkActivity against the database tree under
 * gamestoday. Each test writes matches and links through match and link, starts the screens, and
 * runs the main looper so that listeners and layouts settle. It then reads the rows back as plain
 * strings. Before each test, clear empties the shared tree and drops the rules property. open
 * marshals the start intent through a Parcel, so the Match reaches LinkActivity as it would on a
 * device.
 */
package com.calnelor.kickit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.kickit.Activity.LinkActivity;
import com.calnelor.kickit.Activity.MainActivity;
import com.calnelor.kickit.Adapter.MatchAdapter;
import com.calnelor.kickit.Model.Match;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Loopback URLs that are only compared against: the link statuses come from link(), not from
     * these addresses.
     */
    static final String ACTIVE = "http://127.0.0.1/active.m3u8";
    static final String DEAD = "http://127.0.0.1/dead.m3u8";

    /**
     * getInstance returns one shared instance, so data written in one test stays for the next
     * unless clear runs.
     */
    DatabaseReference games = FirebaseDatabase.getInstance().getReference("gamestoday");

    @Before
    public void clear() {
        // noLinkTextAndRefusedRead sets a rules file, and readable reads the property at every
        // listen, so leaving it would refuse later tests.
        System.clearProperty("firebase.rules");
        // Null removes the whole gamestoday node, and every listener still registered is told of
        // each removal.
        games.setValue(null);
    }

    void match(String key, String first, String second) {
        // Map.of rejects nulls, so both team names must be given. The keys are the property names
        // that Match maps.
        games.child(key).setValue(Map.of("first_team", first, "second_team", second));
    }

    void link(String key, String status, String url) {
        // Links always go under match -a. A key such as -1 gives the path -a/links/-1, which the
        // database splits on / into nested nodes.
        games.child("-a/links/" + key).setValue(Map.of("status", status, "url", url));
    }

    /** Lets the timer, Picasso's threads and the layout pass deliver. */
    static RecyclerView list(Activity activity, int id) throws InterruptedException {
        // A short real sleep lets other threads post their results. Then 100 ms of main-looper
        // time runs the posted messages and delayed timers. Five rounds cover chains of posts.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity.findViewById(id);
    }

    /** Each row's texts and image names. */
    static List<String> rows(Activity activity, int id, int... parts) throws InterruptedException {
        RecyclerView list = list(activity, id);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = "";
            for (int part : parts) {
                View view = list.getChildAt(i).findViewById(part);
                // A TextView adds its text and a space, and an image adds the entry name of the
                // resource its bitmap came from. So parts linktitle and playImage give "LINK 1
                // no_play". Any part that is not a TextView must be an ImageView with a
                // BitmapDrawable, or the casts throw.
                row += view instanceof TextView ? ((TextView) view).getText() + " " : activity.getResources()
                        .getResourceEntryName(shadowOf(((BitmapDrawable) ((ImageView) view).getDrawable())
                                .getBitmap()).getCreatedFromResId());
            }
            rows.add(row.trim());
        }
        return rows;
    }

    static List<String> teams(MainActivity main) throws InterruptedException {
        return rows(main, R.id.recycler_view, R.id.team_first, R.id.team_second);
    }

    static void click(Activity activity, int id, int row, int part) throws InterruptedException {
        // row is a position among the laid-out children, not an adapter position. Part 0 clicks
        // the whole row, and any other value clicks the view with that id inside it.
        View view = list(activity, id).getChildAt(row);
        (part == 0 ? view : view.findViewById(part)).performClick();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the links screen that from started, its intent sent through a parcel as Android does. */
    static LinkActivity open(Activity from) {
        // Takes the next intent the activity started and removes it from the queue, so each click
        // that starts LinkActivity needs its own open.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LinkActivity.class.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        // The rebuilt extras need a class loader that can find Match before LinkActivity reads the
        // parcelable.
        intent.setExtrasClassLoader(Match.class.getClassLoader());
        return Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
    }

    /** Lets an app handle the intent. */
    static void handles(Activity activity, Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        // The names are arbitrary. The shadow package manager only needs one entry so that the
        // intent resolves.
        app.activityInfo.packageName = app.activityInfo.name = "app";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** Match -a with an active link -1 and a dead one -2, opened by a tap on its row. */
    LinkActivity linksScreen() throws InterruptedException {
        match("-a", "Arsenal", "Chelsea");
        link("-1", "active", ACTIVE);
        link("-2", "dead", DEAD);
        MainActivity main = start();
        click(main, R.id.recycler_view, 0, 0);
        return open(main);
    }

    @Test
    public void listShowsMatchesNewestFirstAndFollowsTheDatabase() throws Exception {
        match("-a", "Arsenal", "Chelsea");
        match("-b", "Ajax", "PSV");
        MainActivity main = start();
        // The keys -a and -b are shown in reverse, so -b, the later key, comes first.
        assertEquals(List.of("Ajax PSV", "Arsenal Chelsea"), teams(main));

        // -c is added on top, -a is rewritten so its row changes in place, and -b is removed.
        match("-c", "Lazio", "Roma");
        match("-a", "Arsenal", "Spurs");
        games.child("-b").setValue(null);
        assertEquals(List.of("Lazio Roma", "Arsenal Spurs"), teams(main));
        games.child("-a").setValue(null);
        assertEquals(List.of("Lazio Roma"), teams(main));
    }

    @Test
    public void rowAndArrowOpenTheMatch() throws Exception {
        match("-a", "Arsenal", "Chelsea");
        match("-b", "Ajax", "PSV");
        MainActivity main = start();
        // Row 1 is the older match -a, so the links screen must show Arsenal and Chelsea.
        click(main, R.id.recycler_view, 1, 0);
        LinkActivity screen = open(main);
        assertEquals("Arsenal", ((TextView) screen.findViewById(R.id.link_team_first)).getText());
        assertEquals("Chelsea", ((TextView) screen.findViewById(R.id.link_team_second)).getText());

        click(main, R.id.recycler_view, 0, R.id.arrowImage);
        assertEquals("Ajax", ((TextView) open(main).findViewById(R.id.link_team_first)).getText());
    }

    @Test
    public void addAndUpdateReachTheDatabaseAndTheList() throws Exception {
        MainActivity main = start();
        MatchAdapter adapter = (MatchAdapter) list(main, R.id.recycler_view).getAdapter();
        Match match = new Match();
        match.setFirst_team("Ajax");
        match.setSecond_team("PSV");
        adapter.add(match);
        assertEquals(List.of("Ajax PSV"), teams(main));

        click(main, R.id.recycler_view, 0, 0);
        adapter.update(shadowOf(main).getNextStartedActivity().getParcelableExtra("data"), "Inter", "Milan");
        assertEquals(List.of("Inter Milan"), teams(main));
    }

    @Test
    public void linksShowNewestFirstByStatusAndFollowTheDatabase() throws Exception {
        LinkActivity screen = linksScreen();
        int[] parts = {R.id.linktitle, R.id.playImage};
        // -1 is active and -2 is dead, so -2 is listed first as LINK 1 with no_play. Titles number
        // the positions, and the image follows each link's status.
        assertEquals(List.of("LINK 1 no_play", "LINK 2 play_normal"), rows(screen, R.id.link_recycler_view, parts));
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_view_nolink_text).getVisibility());
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.pager)).getCurrentItem());

        link("-3", "active", ACTIVE);
        // -2 becomes active but keeps the dead URL, which shows that the image follows status, not
        // URL.
        link("-2", "active", DEAD);
        games.child("-a/links/-1").setValue(null);
        // -3 now comes first and -2 second, both playable, and the titles are renumbered by
        // position.
        assertEquals(List.of("LINK 1 play_normal", "LINK 2 play_normal"), rows(screen, R.id.link_recycler_view, parts));
        games.child("-a/links/-2").setValue(null);
        assertEquals(List.of("LINK 1 play_normal"), rows(screen, R.id.link_recycler_view, parts));
    }

    @Test
    public void noLinkTextAndRefusedRead() throws Exception {
        match("-a", "Arsenal", "Chelsea");
        MainActivity main = start();
        click(main, R.id.recycler_view, 0, 0);
        LinkActivity screen = open(main);
        assertEquals(0, list(screen, R.id.link_recycler_view).getChildCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.recycler_view_nolink_text).getVisibility());

        File rules = File.createTempFile("rules", ".json");
        // These rules grant .read nowhere, so the next listen is refused through onCancelled.
        Files.writeString(rules.toPath(), "{\"rules\": {}}");
        System.setProperty("firebase.rules", rules.getPath());
        // The first screen's listener was registered before the rules existed and stays. Only this
        // second screen is refused.
        click(main, R.id.recycler_view, 0, 0);
        open(main);
        assertEquals("Database Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playOpensVideoForActiveLinkOnly() throws Exception {
        LinkActivity screen = linksScreen();
        Intent video = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(ACTIVE), "video/*");
        // Registers an app for this exact data and type so that the play intent resolves.
        handles(screen, video);

        click(screen, R.id.link_recycler_view, 1, R.id.playImage);
        // filterEquals compares action, data, type, class, package and categories, but not extras.
        assertTrue(video.filterEquals(shadowOf(screen).getNextStartedActivity()));
        click(screen, R.id.link_recycler_view, 0, R.id.playImage);
        assertEquals("Video cannot be played", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void browserOpensActiveLinkOnly() throws Exception {
        LinkActivity screen = linksScreen();
        // With checkActivities on, startActivity throws ActivityNotFoundException for an intent
        // that nothing resolves. So this first browser click, made before handles runs, records no
        // started intent.
        shadowOf(screen.getApplication()).checkActivities(true);
        click(screen, R.id.link_recycler_view, 1, R.id.browser);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ACTIVE));
        handles(screen, intent);
        click(screen, R.id.link_recycler_view, 1, R.id.browser);
        assertTrue(intent.filterEquals(shadowOf(screen).getNextStartedActivity()));
        click(screen, R.id.link_recycler_view, 0, R.id.browser);
        assertEquals("Video Link cannot be played", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheUrlThroughAChooser() throws Exception {
        LinkActivity screen = linksScreen();
        click(screen, R.id.link_recycler_view, 0, R.id.shareImage);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals("Send to", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Row 0 is the dead link, and its URL is shared all the same.
        assertEquals(DEAD, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAndLiveReturnToTheMatches() throws Exception {
        for (int button : new int[] {R.id.back, R.id.live_button}) {
            LinkActivity screen = linksScreen();
            RecyclerView.Adapter<?> links = list(screen, R.id.link_recycler_view).getAdapter();
            screen.findViewById(button).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertTrue(screen.isFinishing());
            // finish alone does not run onDestroy under Robolectric, so the lifecycle call is made
            // here.
            InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
            // The list keeps its 2 entries after the tree is emptied only if the screen's listener
            // was removed on destroy.
            games.setValue(null);
            assertEquals(2, links.getItemCount());
        }
    }
}
