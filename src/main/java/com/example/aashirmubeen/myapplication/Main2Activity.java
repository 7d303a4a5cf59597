/*
 * Works out a due date and a seven-day fertility window from the first day of the last period and
 * a chosen cycle length, and shows them on a screen with a navigation drawer. The chosen date is
 * kept in the activity's preferences as epoch milliseconds under "value", and the cycle offset is
 * kept as an int under "day". onCreate reads both and, when a date exists, fills in the results
 * straight away. Picking a new date or a different cycle stores the new value and hides the
 * results, and the Calculate button shows them again through updateView. Drawer items add the
 * window to a calendar as an event or open sharing, store and policy pages.
 */
package com.example.aashirmubeen.myapplication;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    Button calculate;
    //Date picker
    Calendar myCalendar = Calendar.getInstance();
    //Calculate Fertility
    String[] monthName = {"January", "February",
            "March", "April", "May", "June", "July",
            "August", "September", "October", "November",
            "December"};
    /**
     * Spinner labels; positions 0, 1 and 2 become the day offsets 4, 10 and 17 in onItemSelected.
     */
    String[] items={"21 Days","28 Days","35 Days"};
    /**
     * The period start in epoch milliseconds, as last read from "value"; 0 is the getLong default
     * and is taken to mean no date has been chosen yet.
     */
    long retrive;
    /**
     * Both preference handles come from getPreferences with the same mode, so they share one
     * activity file: editor writes "value" and editor2 writes "day".
     */
    SharedPreferences sharedPreferences;
    //Store Value in sharedpreferences.
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences2;
    SharedPreferences.Editor editor2;
//Data coming from preferences.
    int dat;
    Spinner cycle;
    /**
     * Days added to the period date to reach the start of the fertility window; it is copied from
     * dat in onCreate and set again by every spinner selection.
     */
    int days;
    int defaultDay=0;
    Typeface font;
    /**
     * Start of the window, rewritten by onDateSet and updateView and read by the calendar export
     * in onNavigationItemSelected.
     */
    Calendar fertility_window=Calendar.getInstance();
    Calendar d2= Calendar.getInstance();//end of the 7 day fertility window
    TextView txt,fertility,first_date_of_last_period;
    /**
     * Reused by the date listener; set(year, month, day) replaces only those fields, so the time
     * of day from when the activity was created carries into the stored milliseconds.
     */
    Calendar last;
    LinearLayout windows;
    /**
     * Sets up the views, restores the stored date and offset, and registers the listeners. Both
     * values are read before the spinner is set up, so its first selection can match the stored
     * offset.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pregnancy Calculator");//change tool name
        font=Typeface.createFromAsset(getAssets(),"GothamRounded-Book.otf");

        calculate=findViewById(R.id.calculate);
        sharedPreferences=getPreferences(Main2Activity.MODE_PRIVATE);
        editor=sharedPreferences.edit();
//second object of preferences
        sharedPreferences2=getPreferences(Main2Activity.MODE_PRIVATE);
        editor2=sharedPreferences2.edit();

        cycle=findViewById(R.id.spinner);
        fertility=findViewById(R.id.fertility);//give dates

        // Uses 0 when nothing is stored, which the checks below treat as no date.
        retrive=sharedPreferences.getLong("value",0);
        // The stored cycle offset. Spinner changes update dat, days and the stored "day" together,
        // so updateView branches on the offset in effect.
        dat=sharedPreferences2.getInt("day",defaultDay);
        days=dat;
        first_date_of_last_period=findViewById(R.id.select_last_period_date);//text view  in which date of last period will be shown.
        last= Calendar.getInstance(TimeZone.getDefault());
        txt=findViewById(R.id.textView);//due date
        txt.setTypeface(font);
        first_date_of_last_period.setTypeface(font);
        fertility.setTypeface(font);
        //this is for due date
        Calendar calendar=Calendar.getInstance();
        windows=findViewById(R.id.windows);//date of fertility window will appear on linearlayout.


        Animation animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.textanimation);
        fertility.clearAnimation();
        fertility.setAnimation(animation);
        txt.clearAnimation();
        txt.setAnimation(animation);
        //when calculte button is pressed below lines of code will be executed.
        calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the date again from preferences instead of relying on the field, because
                // onDateSet stores a new date without updating retrive.
                retrive=sharedPreferences.getLong("value",0);

               // A zero means "value" was never written, so there is nothing to compute and only a
               // toast is shown.
               if(retrive==0){
                   Toast.makeText(Main2Activity.this,"Select Date First",Toast.LENGTH_SHORT).show();

               }
                else {

                   // A fresh animation is loaded on each press and attached before the views
                   // become visible again.
                   Animation animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.textanimation);

                   txt.setAnimation(animation);
                   txt.setVisibility(View.VISIBLE);
                   fertility.setAnimation(animation);
                   fertility.setVisibility(View.VISIBLE);
                   windows.setVisibility(View.VISIBLE);

                   // updateView rewrites only the fertility text; the due date in txt was already
                   // set by onCreate or onDateSet.
                   updateView();

               }
            }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        getSupportActionBar().setTitle("Pregnancy calculator");
        // With no stored date, only the fertility text is hidden here; the other views keep the
        // visibility from the layout.
        if(retrive==0){
            fertility.setVisibility(View.INVISIBLE);
        }
        else {

        txt.setVisibility(View.VISIBLE);

        fertility.setVisibility(View.VISIBLE);
     windows.setVisibility(View.VISIBLE);
            //automatically calculates fertility window
           fertility_window.setTimeInMillis(retrive);
            Calendar c=Calendar.getInstance();
            c.setTimeInMillis(retrive);
            c.set(Calendar.DAY_OF_MONTH,7);
            d2.setTimeInMillis(c.getTimeInMillis());
            //Calculates due date
            calendar.setTimeInMillis(retrive);
            // Labels index monthName by Calendar.MONTH, which runs from 0 for January to 11 for
            // December, and print without a space after the comma, as in "January 5,2019".
            first_date_of_last_period.setText(monthName[calendar.get(Calendar.MONTH)]+" "+calendar.get(Calendar.DAY_OF_MONTH)+","+(calendar.get(Calendar.YEAR)));
            calendar.add(Calendar.MONTH,-3);
            calendar.add(Calendar.DAY_OF_MONTH,372);
            txt.setText(monthName[calendar.get(Calendar.MONTH)]+" "+calendar.get(Calendar.DAY_OF_MONTH)+","+(calendar.get(Calendar.YEAR)));
            // days already equals the stored offset (it was copied at startup), so the window uses
            // the restored cycle.
            updateView();
        }
                //Spinner
         final ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_dropdown_item,items);
        cycle.setAdapter(adapter);
        // Starts the spinner at the position of the stored offset: 17 selects "35 Days", 10
        // selects "28 Days", and any other value, including the default 0 on first run, selects
        // "21 Days". With 0 the initial callback then stores 4 and hides the results.
        cycle.setSelection(dat==17?2:dat==10?1:0);
        cycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int pos, long arg3) {




                // The position maps to a day offset from the period date: 0 ("21 Days") gives 4, 1
                // ("28 Days") gives 10, 2 ("35 Days") gives 17. A choice that changes the offset
                // stores it and hides the results, so Calculate must be pressed again. Android also
                // delivers this callback for the initial selection once the screen is laid out; the
                // spinner starts on the stored offset, so a restored screen keeps its results.
                switch(pos)
                {
                    case 0:

                        // days is set even when the offset is unchanged, so the window offset
                        // always follows the current selection.
                        days=4;
                        if(dat!=4) {
                            dat=4;
                            editor2.putInt("day",4);
                            editor2.commit();
                            txt.setVisibility(View.INVISIBLE);
                            fertility.setVisibility(View.INVISIBLE);
                            windows.setVisibility(View.INVISIBLE);
                            fertility.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        days=10;
                        if(dat!=10) {
                            dat=10;
                            editor2.putInt("day",10);
                            editor2.commit();
                            txt.setVisibility(View.INVISIBLE);
                            fertility.setVisibility(View.INVISIBLE);
                            windows.setVisibility(View.INVISIBLE);
                            fertility.setVisibility(View.INVISIBLE);
                        }
                        break;

                    case 2:
                        days=17;
                        if(dat!=17) {
                            dat=17;
                            editor2.putInt("day", 17);
                            editor2.commit();
                            txt.setVisibility(View.INVISIBLE);
                            fertility.setVisibility(View.INVISIBLE);
                            windows.setVisibility(View.INVISIBLE);
                            fertility.setVisibility(View.INVISIBLE);
                        }
                        break;


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        //display data picker dialog
        first_date_of_last_period.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new date listener and click handler are built on every touch of the label. The
                // click handler opens a picker that starts at myCalendar, which is the moment the
                // activity was created, not the stored date.
                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        last.set(year, monthOfYear, dayOfMonth);
                        // Captured before the shifts below move last to the due date, so the
                        // stored value is the period date itself.
                        long selectedMillis = last.getTimeInMillis();
                        first_date_of_last_period.setText(monthName[monthOfYear] + " " + dayOfMonth + "," + year);
                        //Show due date and calculate it

                        last.add(Calendar.MONTH, -3);
                        last.add(Calendar.DAY_OF_MONTH, 372);
                        txt.setText(monthName[last.get(Calendar.MONTH)] + " " + last.get(Calendar.DAY_OF_MONTH) + "," + (last.get(Calendar.YEAR)));
//Store value in preference
                        editor.putLong("value", selectedMillis);
                        editor.commit();
                        // Window start is the period date plus days, and the end is 7 days later.
                        // For example, June 1 with "28 Days" (offset 10) gives "June 11,... To
                        // June 18,...".
                        fertility_window.setTimeInMillis(selectedMillis);
                        //shift by the offset of the selected cycle length
                        fertility_window.add(Calendar.DAY_OF_MONTH, days);
                        d2.setTimeInMillis(fertility_window.getTimeInMillis());
                        //window spans 7 days
                        d2.add(Calendar.DAY_OF_MONTH, 7);

                        fertility.setText(monthName[fertility_window.get(Calendar.MONTH)] + " " + fertility_window.get(Calendar.DAY_OF_MONTH) + "," + fertility_window.get(Calendar.YEAR) + " To " + monthName[d2.get(Calendar.MONTH)] + " " + d2.get(Calendar.DAY_OF_MONTH) + "," + d2.get(Calendar.YEAR));
                        //hide fertility window display

                        fertility.setVisibility(View.INVISIBLE);
                        txt.setVisibility(View.INVISIBLE);
                        windows.setVisibility(View.INVISIBLE);
                    }
                };
                first_date_of_last_period.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new DatePickerDialog(Main2Activity.this, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DAY_OF_MONTH)).show();


                    }
                });
                // Returning false lets the label keep handling the gesture itself, so the same tap
                // can still reach the click listener installed above.
                return false;
            }
        });

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press and closes; otherwise the activity handles back as
        // usual.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main2, menu);
        // Returning false keeps the inflated menu from being displayed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_camera) {
            //Implicit intent codes
            Calendar end=Calendar.getInstance();

            // Exports whatever fertility_window holds at this point: the window from the last
            // onCreate, updateView or onDateSet, or the activity's creation time if none of them
            // has set it. The event ends 7 days after the start.
            end.setTimeInMillis(fertility_window.getTimeInMillis());
            end.add(Calendar.DAY_OF_MONTH,7);
            // On API 14 and later the event goes through the CalendarContract insert action,
            // marked as busy. Older devices get the legacy event edit intent, which uses plain
            // string extras and is marked all day.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
                Intent intent = new Intent(Intent.ACTION_INSERT)
                        .setData(CalendarContract.Events.CONTENT_URI)


                        .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, fertility_window.getTimeInMillis())
                        .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTimeInMillis())
                        .putExtra(CalendarContract.Events.TITLE, "Estimated Fertility window")
                        .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                startActivity(intent);
            }
            else{
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", fertility_window.getTimeInMillis());
                intent.putExtra("allDay", true);
                // The legacy end time adds one hour past the 7-day end.
                intent.putExtra("endTime", end.getTimeInMillis()+DateUtils.HOUR_IN_MILLIS);
                intent.putExtra("title", "Estimated Fertility window");
                startActivity(intent);
            }


        }else if (id == R.id.nav_gallery) {
            try {
                // getLaunchIntentForPackage returns null when that package has no launchable
                // activity. Any exception from starting it is caught and ignored, so the tap just
                // closes the drawer.
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage("com.android.calendar");
                startActivity(LaunchIntent);
            }catch (Exception e){


            }

        } else if (id == R.id.nav_share) {
            try {
                // Plain-text share of a recommendation message, offered through a chooser so the
                // user picks the target app.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String sAux = "\nLet me recommend you this application\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=YOUR_APP_ID \n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "choose one"));
            }catch (Exception e){


            }

        } else if (id == R.id.nav_send) {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store page out of the back stack, and NEW_DOCUMENT together
            // with MULTIPLE_TASK opens it in a separate task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // When no app handles the market scheme, the same details page opens as a web URL
            // instead.
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
        else if(id==R.id.moreapps){
            // Same pattern as above: try the store app's publisher search first, then the web
            // page.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + "Example Publisher")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=" + "Example Publisher")));
            }
        }
        // A plain if rather than else-if; item ids are distinct, so at most one branch acts on a
        // tap.
        if(id==R.id.privacy){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://publisher.example/apps-privacy-policy.php")));

        }

        // Every item closes the drawer, and returning true marks the tapped item as selected.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //This method displays the fertility window for the stored date
    public void updateView(){
        // The three branches repeat the same steps and differ only in where the animation is
        // attached; an offset other than 4, 10 or 17 leaves the text unchanged. The window is
        // rebuilt from the stored "value", not from retrive. d2 here is a local that shadows the
        // field, so the field keeps its old value.
        if(dat==4){//cycle offset stored from the spinner


            Calendar d2= Calendar.getInstance();
            // Starts from the stored period date; adding days and then 7 more gives the window
            // start and end, as in onDateSet.
            fertility_window.setTimeInMillis(sharedPreferences.getLong("value",0));
            //shift by the offset of the selected cycle length
            fertility_window.add(Calendar.DAY_OF_MONTH, days);

            d2.setTimeInMillis(fertility_window.getTimeInMillis());
            //window spans 7 days
            d2.add(Calendar.DAY_OF_MONTH, 7);
            fertility.clearAnimation();
            Animation animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.textanimation);
            fertility.setAnimation(animation);
            // The text is replaced before the results are made visible, so the user never sees a
            // window from an earlier offset.
            fertility.setText(monthName[fertility_window.get(Calendar.MONTH)] + " " + fertility_window.get(Calendar.DAY_OF_MONTH) + "," + fertility_window.get(Calendar.YEAR) + " To " + monthName[d2.get(Calendar.MONTH)] + " " + d2.get(Calendar.DAY_OF_MONTH) + "," + d2.get(Calendar.YEAR));
            txt.clearAnimation();
            txt.setAnimation(animation);
        }
        else if(dat==10){
            Calendar d2= Calendar.getInstance();
            fertility_window.setTimeInMillis(sharedPreferences.getLong("value",0));
            //shift by the offset of the selected cycle length
            fertility_window.add(Calendar.DAY_OF_MONTH, days);
            d2.setTimeInMillis(fertility_window.getTimeInMillis());
            //window spans 7 days
            d2.add(Calendar.DAY_OF_MONTH, 7);
            fertility.clearAnimation();
            Animation animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.textanimation);
            fertility.setAnimation(animation);
            fertility.setText(monthName[fertility_window.get(Calendar.MONTH)] + " " + fertility_window.get(Calendar.DAY_OF_MONTH) + "," + fertility_window.get(Calendar.YEAR) + " To " + monthName[d2.get(Calendar.MONTH)] + " " + d2.get(Calendar.DAY_OF_MONTH) + "," + d2.get(Calendar.YEAR));
            txt.clearAnimation();
            txt.setAnimation(animation);
        }
        else if(dat==17){
            Calendar d2= Calendar.getInstance();
            fertility_window.setTimeInMillis(sharedPreferences.getLong("value",0));
            //shift by the offset of the selected cycle length
            fertility_window.add(Calendar.DAY_OF_MONTH, days);
            d2.setTimeInMillis(fertility_window.getTimeInMillis());
            //window spans 7 days
            d2.add(Calendar.DAY_OF_MONTH, 7);
            fertility.clearAnimation();
            fertility.setText(monthName[fertility_window.get(Calendar.MONTH)] + " " + fertility_window.get(Calendar.DAY_OF_MONTH) + "," + fertility_window.get(Calendar.YEAR) + " To " + monthName[d2.get(Calendar.MONTH)] + " " + d2.get(Calendar.DAY_OF_MONTH) + "," + d2.get(Calendar.YEAR));

            Animation animation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.textanimation);
            fertility.setAnimation(animation);
            txt.clearAnimation();
            txt.setAnimation(animation);
        }
    }
}
