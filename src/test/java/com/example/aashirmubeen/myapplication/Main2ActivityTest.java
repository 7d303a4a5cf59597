/*
 * Drives the pregnancy calculator screen under Robolectric the way a user would: launch it, tap
 * the date field, pick a date, choose a cycle length, press Calculate and use the navigation
 * drawer. Each test first calls start, which fills the shared activity field that every helper
 * reads. The helpers fire a view event and then idle the main looper, so posted callbacks finish
 * before the assertions run. Results are read from view text and visibility, from the activity's
 * private preferences, and from the intents the shadow application records as started.
 */
package com.example.aashirmubeen.myapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.format.DateUtils;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    /**
     * Set by start and replaced when a test calls start again; every helper reads it, so start
     * must run before any of them.
     */
    private Main2Activity activity;

    /** Starts the screen the way the launcher does. */
    private void start() {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent for this app is handed to the activity, so it sees
        // the intent a launcher start would give it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup carries the activity through create, start, resume and making it visible.
        activity = Robolectric.buildActivity(Main2Activity.class, launch).setup().get();
        // Runs work posted during startup, such as restoring stored values, so the assertions see
        // the settled screen.
        shadowOf(getMainLooper()).idle();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    /** The due date, the fertility text and their panel all have the given visibility. */
    private void assertResults(int visibility) {
        assertEquals(visibility, text(R.id.textView).getVisibility());
        assertEquals(visibility, text(R.id.fertility).getVisibility());
        assertEquals(visibility, activity.findViewById(R.id.windows).getVisibility());
    }

    /** Taps the date field and returns the picker that opens. */
    private DatePickerDialog openPicker() {
        View field = activity.findViewById(R.id.select_last_period_date);
        // A down and up touch pair is sent instead of performClick, because performClick never
        // reaches a touch listener on the field, while a touch reaches both kinds of listener.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idle();
        // Casts whichever dialog opened last, so this fails if the tap opened some other dialog,
        // and it returns null if none opened.
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private void pickDate(int year, int month, int day) {
        DatePickerDialog picker = openPicker();
        picker.updateDate(year, month, day);
        // Pressing the positive button delivers the date set on the picker to the activity's date
        // listener, and the idle then lets that listener's work finish.
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void chooseCycle(int position) {
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(position);
        // Spinner selection callbacks are posted rather than called directly, so without the idle
        // the stored offset would not change yet.
        shadowOf(getMainLooper()).idle();
    }

    private void calculate() {
        activity.findViewById(R.id.calculate).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    /** Lets the drawer's animation run, one frame at a time. */
    private void settleDrawer() {
        // DrawerLayout advances its slide only from computeScroll, which nothing calls here
        // because nothing draws. Each step moves the clock 16 ms and then calls computeScroll, so
        // 60 steps cover about 0.96 s of animation.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer().computeScroll();
        }
    }

    /** Taps a drawer item and returns the activity it started, if any. */
    private Intent tapDrawerItem(int id) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Goes through the menu, so the NavigationView's item listener runs just as it would on a
        // tap.
        navigation.getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // tap started, and null means nothing started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void installActivity(String packageName, IntentFilter filter) {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        // Registers a component named after the package plus ".Main" with the given filter, so
        // intent resolution and package queries find a handler.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void launcherOpensTheScreen() {
        start();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Pregnancy calculator", toolbar.getTitle());
        Spinner cycle = activity.findViewById(R.id.spinner);
        assertEquals(3, cycle.getCount());
        assertEquals("21 Days", cycle.getItemAtPosition(0));
        assertEquals("28 Days", cycle.getItemAtPosition(1));
        assertEquals("35 Days", cycle.getItemAtPosition(2));
        assertEquals("Calculate", text(R.id.calculate).getText().toString());
        assertEquals(View.INVISIBLE, text(R.id.fertility).getVisibility());
        // The options menu is inflated but not shown.
        Menu menu = new PopupMenu(activity, toolbar).getMenu();
        // A false return means the options menu is not shown. The toolbar menu stays empty even
        // though the settings item still reports itself handled.
        assertFalse(activity.onCreateOptionsMenu(menu));
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        assertEquals(0, toolbar.getMenu().size());
    }

    @Test
    public void pickingTheDateShowsTheDueDateAndStoresIt() {
        start();

        DatePickerDialog picker = openPicker();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), picker.getDatePicker().getYear());
        assertEquals(today.get(Calendar.MONTH), picker.getDatePicker().getMonth());
        assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
        picker.dismiss();

        pickDate(2021, Calendar.JANUARY, 10);
        assertEquals("January 10,2021", text(R.id.select_last_period_date).getText().toString());
        // January 10, 2021 stepped back three months is October 10, 2020; adding 372 days gives
        // October 17, 2021. The fertility window starts four days after the picked date and ends
        // seven days after that.
        assertEquals("October 17,2021", text(R.id.textView).getText().toString());
        assertEquals("January 14,2021 To January 21,2021", text(R.id.fertility).getText().toString());
        // Picking a date fills the texts but keeps them hidden until Calculate is pressed.
        assertResults(View.INVISIBLE);
        long stored = activity.getPreferences(Context.MODE_PRIVATE).getLong("value", 0);
        // The stored long is formatted as a date in the default time zone, so only the calendar
        // day is checked.
        assertEquals("2021-01-10", String.format("%tF", stored));

        // The 3-month step clamps May 31 to Feb 28 before the 372 days are added.
        pickDate(2022, Calendar.MAY, 31);
        assertEquals("March 7,2023", text(R.id.textView).getText().toString());
    }

    @Test
    public void eachCycleLengthStoresItsOffsetAndHidesTheResults() {
        start();
        // An offset of 4 is already stored right after launch, before any cycle is chosen.
        assertEquals(4, activity.getPreferences(Context.MODE_PRIVATE).getInt("day", 0));

        pickDate(2021, Calendar.JANUARY, 10);
        // Shows the results first, so the next line can check that changing the cycle hides them
        // again.
        calculate();
        chooseCycle(1);
        assertEquals(10, activity.getPreferences(Context.MODE_PRIVATE).getInt("day", 0));
        assertResults(View.INVISIBLE);
        // The picked date is applied again so the text uses the new offset of 10: January 10 plus
        // 10 is January 20, and seven days later is January 27.
        pickDate(2021, Calendar.JANUARY, 10);
        assertEquals("January 20,2021 To January 27,2021", text(R.id.fertility).getText().toString());

        calculate();
        chooseCycle(2);
        assertEquals(17, activity.getPreferences(Context.MODE_PRIVATE).getInt("day", 0));
        assertResults(View.INVISIBLE);

        // Going back to an earlier length stores it and hides the results again.
        calculate();
        chooseCycle(1);
        assertEquals(10, activity.getPreferences(Context.MODE_PRIVATE).getInt("day", 0));
        assertResults(View.INVISIBLE);
    }

    @Test
    public void calculateWantsADateAndThenShowsTheResults() {
        start();

        // Pressing Calculate with no date gives only a toast, and the results stay hidden.
        calculate();
        assertEquals("Select Date First", ShadowToast.getTextOfLatestToast());
        assertResults(View.INVISIBLE);

        pickDate(2021, Calendar.JANUARY, 10);
        chooseCycle(1);
        calculate();
        assertResults(View.VISIBLE);
        assertEquals("January 20,2021 To January 27,2021", text(R.id.fertility).getText().toString());
    }

    @Test
    public void reopeningRestoresTheStoredDate() {
        start();
        chooseCycle(1);
        pickDate(2021, Calendar.JANUARY, 10);

        // The second activity reads the same preferences, so the date, the cycle position and the
        // offset carry over. Restoring them also makes the results visible without a press of
        // Calculate.
        start();
        assertEquals("January 10,2021", text(R.id.select_last_period_date).getText().toString());
        assertEquals("October 17,2021", text(R.id.textView).getText().toString());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(10, activity.getPreferences(Context.MODE_PRIVATE).getInt("day", 0));
        assertResults(View.VISIBLE);
        assertEquals("January 20,2021 To January 27,2021", text(R.id.fertility).getText().toString());
    }

    @Test
    public void addToCalendarInsertsTheFertilityWindow() {
        start();
        pickDate(2021, Calendar.JANUARY, 10);

        Intent insert = tapDrawerItem(R.id.nav_camera);
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        long begin = insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0);
        // With the default offset of 4, the event begins on January 14, 2021, and it ends exactly
        // seven days of milliseconds later.
        assertEquals("2021-01-14", String.format("%tF", begin));
        assertEquals(begin + 7 * DateUtils.DAY_IN_MILLIS, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("Estimated Fertility window", insert.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(CalendarContract.Events.AVAILABILITY_BUSY,
                insert.getIntExtra(CalendarContract.Events.AVAILABILITY, -1));
    }

    @Test
    public void openCalendarStartsTheCalendarAppWhereThereIsOne() {
        start();
        // With no calendar app installed, the tap starts nothing.
        assertNull(tapDrawerItem(R.id.nav_gallery));

        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher entry for this package is enough for the drawer item to start it.
        installActivity("com.android.calendar", launcher);
        assertEquals("com.android.calendar", tapDrawerItem(R.id.nav_gallery).getComponent().getPackageName());
    }

    @Test
    public void shareOffersTheRecommendation() {
        start();

        Intent chooser = tapDrawerItem(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("choose one", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Pregnancy calculator", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Let me recommend you this application"));
    }

    @Test
    public void storeLinksFallBackToTheWebWithoutAStoreApp() {
        start();
        // With activity checking on, starting an intent that no installed activity handles throws
        // instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter browser = new IntentFilter(Intent.ACTION_VIEW);
        browser.addCategory(Intent.CATEGORY_DEFAULT);
        browser.addDataScheme("http");
        installActivity("com.example.browser", browser);
        String id = activity.getPackageName();

        // Only an http handler is installed, so both store items send the web addresses.
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=" + id),
                tapDrawerItem(R.id.nav_send).getData());
        assertEquals(Uri.parse("http://play.google.com/store/apps/developer?id=Example Publisher"),
                tapDrawerItem(R.id.moreapps).getData());

        IntentFilter store = new IntentFilter(Intent.ACTION_VIEW);
        store.addCategory(Intent.CATEGORY_DEFAULT);
        store.addDataScheme("market");
        installActivity("com.example.store", store);
        // Once a handler for the market scheme exists, both items send market links instead.
        assertEquals(Uri.parse("market://details?id=" + id), tapDrawerItem(R.id.nav_send).getData());
        assertEquals(Uri.parse("market://search?q=pub:Example Publisher"), tapDrawerItem(R.id.moreapps).getData());
    }

    @Test
    public void privacyPolicyOpensThePage() {
        start();

        Intent view = tapDrawerItem(R.id.privacy);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://publisher.example/apps-privacy-policy.php"), view.getData());
    }

    @Test
    public void theDrawerOpensFromTheToolbarAndClosesOnItemsAndBack() {
        start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every image button in the toolbar, which includes the navigation toggle.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settleDrawer();
        assertTrue(drawer().isDrawerOpen(GravityCompat.START));

        // The item starts an activity and also closes the drawer, which is checked after the slide
        // settles.
        assertNotNull(tapDrawerItem(R.id.privacy));
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));

        drawer().openDrawer(GravityCompat.START);
        settleDrawer();
        // With the drawer open, Back closes it and leaves the activity running.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(drawer().isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        // With the drawer already closed, Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
