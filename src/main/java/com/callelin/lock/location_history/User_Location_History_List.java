/*
 * Shows the saved location history as a list, newest first, with native ad rows mixed in, and
 * manages the repeating alarm broadcast tied to it. onCreate reads the whole history as one JSON
 * array from the LOCATION_LIST preferences and builds the adapter. It also registers a receiver
 * that reschedules a repeating AlarmManager broadcast to Broadcast_For_Alarm_Manager. The toolbar
 * switch and the interval dialog drive that same alarm, matched by request code 6575 and its
 * action string. The interval lives in Location_History_Time as whole minutes and the on/off state
 * in LOCATION_SERVICE, so the dialog, the receiver and the switch all read and write the same
 * keys.
 */
package com.callelin.lock.location_history;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.callelin.lock.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class User_Location_History_List extends AppCompatActivity
{
    RecyclerView recyclerView;
    /**
     * Entries parsed from LOCATION_LIST, then reversed so the last stored entry is shown first;
     * stays null when nothing has been saved, and then no adapter is attached at all.
     */
    List<LocationEntry> locationList;
    String savedLocationsJson ;
    Gson gson;
    /**
     * Gson type for ArrayList<LocationEntry>; assigned only when saved JSON exists, and reused
     * later by the per-row delete to parse and rewrite the stored list.
     */
    Type listType ;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, so it only reacts while
     * this activity exists.
     */
    BroadcastReceiver locationReceiver;
    IntentFilter intentFilter;
    Toolbar toolbar;
    AdView adView ;



    /**
     * Order matters here: the list and adapter are built before the receiver is registered, and
     * the banner is requested last, after the remove_ads preference is checked.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_user__location__history__list);

        // submit() starts the load without a view target, so the listener below is the only place
        // the decoded drawable is used.
        RequestBuilder<Drawable> load =  Glide.with(this).load(R.drawable.bg_source2destination);
         load.listener(new RequestListener<Drawable>() {
          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
             ((CoordinatorLayout)findViewById(R.id.root_layout_location_history_list)).setBackground(resource);
              // Returning true marks the resource as handled, so Glide does not also pass it to
              // the future target.
              return true;
          }

          @Override
          public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
              // Returning false lets Glide report the failure normally; setBackground is never
              // called, so the layout keeps its default background.
              return false;
          }
      });
      load.submit();


        toolbar = (Toolbar) findViewById(R.id.toolbar_location_history_list);
        setSupportActionBar(toolbar);

         /* recupero la lista dalle shared pref */
        savedLocationsJson = this.getSharedPreferences( "LOCATION_LIST", Context.MODE_PRIVATE ).getString( "key", null );
        // A missing key means no history yet; the reverse below puts the last stored entry at the
        // top of the list.
        if( savedLocationsJson != null )
        {
            locationList = new ArrayList<LocationEntry>();
            gson = new Gson();
            /* converto il json nella lista */
            listType = new TypeToken<ArrayList<LocationEntry>>(){}.getType();
            locationList = gson.fromJson(savedLocationsJson, listType);
            Collections.reverse(locationList);
        }

        /* setup recyclerview */
         recyclerView = (RecyclerView) findViewById(R.id.user_location_list);
         LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
         recyclerView.setLayoutManager(linearLayoutManager);
         recyclerView.setHasFixedSize(true);

        if (locationList != null) {
            // The adapter works on a copy typed List<Object> so LocationEntry rows and String ad
            // markers can share it; deleting rows later changes this copy, not locationList.
            List<Object> newList = new ArrayList<>(locationList);
            // numOfAds counts indices 0, 5, 10 and so on below the entry count, giving the extra
            // length the insert loop runs over; for 6 entries that is 2.
            int numOfAds = 0;
            for (int i = 0; i < locationList.size(); i++) {
                if (i % 5 == 0) {
                    numOfAds++;
                }
            }

            // an ad placeholder at every fifth position
            for (int i = 0; i < locationList.size() + numOfAds; i++) {
                // Each insert shifts later entries right, so every marker lands exactly at index
                // i. With 6 entries the loop runs i = 0..7 and inserts at 0 and 5, giving [Ad, e0,
                // e1, e2, e3, Ad, e4, e5]: four entries after each ad.
                if (i % 5 == 0) {
                    newList.add(i, "NativeAds");
                }
            }

            // The adapter is an inner class, so its row actions call this activity's
            // getSharedPreferences and startActivity directly.
            LocationAdapter recyclerViewAdapter = new LocationAdapter(User_Location_History_List.this,newList);
            recyclerViewAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(recyclerViewAdapter);
        }


        // broadcast receiver for seekbar changes
        intentFilter = new IntentFilter();
        // This is the action IntervalPickerDialog broadcasts after saving a new interval.
        intentFilter.addAction( "com.callelin.lock.local.receiver");

        // Reschedules the repeating alarm each time the interval picker saves a new value, unless
        // the switch has turned history off.
        locationReceiver = new BroadcastReceiver() {
            // The early return below uses default true, so history counts as on until the switch
            // first writes false.
            @Override
            public void onReceive(Context context, Intent intent) {
                if( !getSharedPreferences( "LOCATION_SERVICE" , MODE_PRIVATE ).getBoolean( "service_boolean" , true ) )
                    return;

                // avvia l'alarm manager dopo aver cancellato quello precedente
                AlarmManager alarmManager = (AlarmManager) getSystemService( ALARM_SERVICE );
                // The action and request code 6575 must match the switch's PendingIntent, because
                // AlarmManager.cancel only removes alarms whose PendingIntent is equal: same
                // target class, action and request code.
                Intent pendingIntent = new Intent( User_Location_History_List.this , Broadcast_For_Alarm_Manager.class);
                pendingIntent.setAction( "com.callelin.lock.alarm_manager_repeating" );
                // FLAG_UPDATE_CURRENT reuses the matching PendingIntent, so the cancel below
                // removes the alarm scheduled earlier before the new one is set.
                PendingIntent pendingIntent1 = PendingIntent.getBroadcast( User_Location_History_List.this , 6575 , pendingIntent , PendingIntent.FLAG_UPDATE_CURRENT );
               if( alarmManager != null )
               {
                   alarmManager.cancel( pendingIntent1 );
                   int inteval = 0 ;
                   SharedPreferences sharedPreferences = getSharedPreferences( "Location_History_Time" , Context.MODE_PRIVATE );
                   int seekbar_progress_value = sharedPreferences.getInt( "Seekbar_Value" , 0 );
                   // Seekbar_Value is in minutes and is 0 only if the dialog never saved one,
                   // since it stores progress + 1. Unsaved gives 1000*60*10 = 600000 ms (10
                   // minutes); a stored 5 gives 5*60*1000 = 300000 ms.
                   if( seekbar_progress_value == 0 )
                       inteval = 1000*60*10 ;
                   else
                       inteval = seekbar_progress_value*60*1000 ;
                   // The first trigger time is now, so every reschedule also fires one broadcast
                   // straight away, then repeats at the interval.
                   alarmManager.setRepeating(
                           AlarmManager.RTC_WAKEUP,
                           System.currentTimeMillis(),
                           inteval
                           , pendingIntent1 );
               }
            }
        };

        // Paired with unregisterReceiver in onDestroy; while the activity is alive, broadcasts
        // with this action reschedule the alarm.
        registerReceiver( locationReceiver , intentFilter );

         //Banner AD
        adView = findViewById(R.id.admob_smart_banner);
        // The banner is requested only while remove_ads reads true, which is also the default when
        // the key is missing; otherwise it gets zero width and height.
        SharedPreferences sharedPreferences = getSharedPreferences("REMOVE_ADS",MODE_PRIVATE);
        boolean showAds = sharedPreferences.getBoolean("remove_ads",true);
        if(showAds) {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // Marks three devices to receive test ads for this request.
            adRequestBuilder.addTestDevice( "E704F3944B73C4BE0FA6C583D7BF62A6");
            adRequestBuilder.addTestDevice( "F02E20BD1B0773BA567B7F399C543B6A");
            adRequestBuilder.addTestDevice( "E698FD5C544B7EB1FB07CD8DE66AE0F5");
            adView.loadAd(adRequestBuilder.build());
        }
        else
        {
            adView.setLayoutParams( new RelativeLayout.LayoutParams( 0 , 0 ) );
        }

    }

    /**
     * Each of the three menu items gets a custom action view, and clicks are handled by listeners
     * on views inside those layouts rather than through onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate( R.menu.menu_of_location_history_list , menu );

        MenuItem item = menu.findItem( R.id.item_select_time );
        item.setActionView( R.layout.location_history_time_selection_layout );
        View actionView = item.getActionView();
        ImageView selectTime = (ImageView) actionView.findViewById( R.id.icon_btn_select_time );

        selectTime.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // show the interval picker dialog
                IntervalPickerDialog intervalPickerDialog = IntervalPickerDialog.newInstance();
                // The dialog saves its own value and sends the broadcast itself; this click only
                // displays it.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add( intervalPickerDialog , "mydoialoge" );
                ft.commit();

            }
        } );

        // delete item
        MenuItem item_delete_history = menu.findItem( R.id.item_delete_history );
        item_delete_history.setActionView( R.layout.layout_delete );
        View actionView_item_delete_history = item_delete_history.getActionView();
        ImageView delete_history_locations = actionView_item_delete_history.findViewById( R.id.icon_btn_location_history_delete );

        delete_history_locations.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDeleteDialog();

            }
        } );

        // switch compat
        MenuItem menuItem = menu.findItem( R.id.item_switchcompat );
        menuItem.setActionView( R.layout.location_history_list_toolbar_switch );
        View actionView_item_switch_compat = menuItem.getActionView();
        SwitchCompat switch_compat = (SwitchCompat) actionView_item_switch_compat.findViewById ( R.id.location_history_on_off );

        // set the current state of the Location History Service
        SharedPreferences sharedPreferencesForService = getSharedPreferences( "LOCATION_SERVICE" , MODE_PRIVATE );
        // Defaults to true, matching the receiver's check, so the switch shows on until it is
        // first turned off.
        boolean b = sharedPreferencesForService.getBoolean( "service_boolean" , true );
        // The state is restored before the listener is attached below, so restoring it neither
        // schedules nor cancels the alarm.
        switch_compat.setChecked( b );

        switch_compat.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                AlarmManager alarmManager = (AlarmManager) getSystemService( ALARM_SERVICE );
                Intent intent = new Intent( User_Location_History_List.this , Broadcast_For_Alarm_Manager.class );
                intent.setAction( "com.callelin.lock.alarm_manager_repeating" );
                // Flags 0 still gives a PendingIntent equal to the receiver's, because flags do
                // not take part in matching; cancel below can therefore stop an alarm scheduled
                // from either place.
                PendingIntent pendingIntent = PendingIntent.getBroadcast( User_Location_History_List.this , 6575 , intent , 0 );

                if ( isChecked )
                {
                    if( alarmManager != null )
                    {
                        // Same minutes-to-milliseconds rule as the receiver: an unsaved value
                        // means 10 minutes.
                        int inteval = 0 ;
                        SharedPreferences sharedPreferences = getSharedPreferences( "Location_History_Time" , Context.MODE_PRIVATE );
                        int seekbar_progress_value = sharedPreferences.getInt( "Seekbar_Value" , 0 );
                        if( seekbar_progress_value == 0 )
                            inteval = 1000*60*10 ;
                        else
                            inteval = seekbar_progress_value*60*1000 ;
                        alarmManager.setRepeating(
                                AlarmManager.RTC_WAKEUP,
                                System.currentTimeMillis(),
                                inteval
                                , pendingIntent );
                        // update current state of service in sharedPref
                        SharedPreferences sharedPreferencesForService = getSharedPreferences( "LOCATION_SERVICE" , MODE_PRIVATE );
                        // Written only after the alarm was set, so the stored flag follows what
                        // was actually scheduled.
                        sharedPreferencesForService.edit().putBoolean( "service_boolean"  , true ).apply();

                        Log.d( "Location_History" , "Pending Intent started - Alarm manager Repeating Started" );
                    }
                }
                else
                {
                    if( alarmManager != null )
                    {
                        alarmManager.cancel( pendingIntent );
                        Log.d( "Location_History" , "Pending Intent Cancelled - Alarm manager stopped" );
                        // update current state of service in shared pref
                        SharedPreferences sharedPreferencesForService = getSharedPreferences( "LOCATION_SERVICE" , MODE_PRIVATE );
                        // Writing false makes the receiver ignore later interval changes until the
                        // switch is turned on again.
                        sharedPreferencesForService.edit().putBoolean( "service_boolean"  , false ).apply();
                    }
                }

            }
        } );

        // Returning true makes the menu show.
        return true ;
    }

    /**
     * Asks for confirmation, then stores an empty list and restarts the activity so the screen
     * rebuilds from preferences; Cancel leaves storage untouched.
     */
    private void showDeleteDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( this );
        alertDialogBuilder.setTitle( "Delete ?" );
        alertDialogBuilder.setMessage( "Do you want to delete all your Location History ?" );
        alertDialogBuilder.setPositiveButton( "DELETE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Type type = new TypeToken<ArrayList<LocationEntry>>(){}.getType();
                String listString = "";
                SharedPreferences sharedPreferences = getSharedPreferences( "LOCATION_LIST" , MODE_PRIVATE );
                listString = sharedPreferences.getString( "key" , null );
                Gson gson = new Gson();
                // Gson returns null for a null string, so with no saved key nothing is written and
                // the activity is not restarted.
                ArrayList<LocationEntry> list = gson.fromJson( listString , type );
                if( list != null )
                {
                    list.clear();
                    // Saves an empty JSON array rather than removing the key, so onCreate still
                    // finds a value and builds an adapter with no rows and no ads.
                    String json = gson.toJson( list , type );
                    //save the entire list into sharedPreferences
                    SharedPreferences settings = getSharedPreferences( "LOCATION_LIST" , MODE_PRIVATE );
                    settings.edit()
                            .putString( "key" , json )
                            .apply();

                    // recreate the activity
                    Intent intent = getIntent();
                    // Finishing and starting the same intent runs onCreate again, which rereads
                    // the now-empty list.
                    finish();
                    startActivity( intent );

                    Snackbar snackbar = Snackbar.make( findViewById( R.id.root_layout_location_history_list ) , "" , Snackbar.LENGTH_LONG );
                    snackbar.show();
                }
            }
        } );
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Back presses and taps outside cannot close it; only the two buttons do.
        alertDialogBuilder.setCancelable(false);

        AlertDialog dialog = alertDialogBuilder.create() ;

        dialog.show();
    }

    /**
     * Defers to the superclass only; the custom action views handle their own clicks.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy()
    {
        if( locationReceiver != null )
        {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; catching it lets super.onDestroy still run.
                unregisterReceiver( locationReceiver );
            } catch ( IllegalArgumentException e ) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Lets the user pick the interval on a seekbar. When a drag ends it saves progress + 1 as
     * minutes under Seekbar_Value and broadcasts the action the activity's receiver listens for,
     * which reschedules the alarm.
     */
    public static class IntervalPickerDialog extends DialogFragment {
        Context context ;
        Activity activity ;

         /**
          * The arguments bundle is empty; the dialog reads its state from preferences in
          * onViewCreated.
          */
         public static IntervalPickerDialog newInstance(){
            Bundle bundle = new Bundle();
            IntervalPickerDialog intervalPickerDialog = new IntervalPickerDialog();
            intervalPickerDialog.setArguments( bundle );

            return intervalPickerDialog;
         }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.number_picker_dialouge,container , false );
            return view;
        }

        @Override
        public void onAttach(@NonNull Context context)
        {
            super.onAttach( context );
            // Both are kept for onViewCreated and the seekbar listener, which run after attach.
            this.context = context ;
            activity = getActivity();

        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            AppCompatSeekBar seekBar = view.findViewById( R.id.minutes_selection_Seekbar );
            SharedPreferences sharedPreferences = context.getSharedPreferences( "Location_History_Time" , MODE_PRIVATE );
            // A missing value reads as 1, so a first-time dialog opens at progress 0, which means
            // 1 minute.
            int time_in_seekbar = sharedPreferences.getInt( "Seekbar_Value", 1 );// default time_in_seekbar value for seekbar = 1
            // the stored value is the progress plus one
            seekBar.setProgress( time_in_seekbar - 1 );
            // The label shows progress + 1 so the minutes on screen match what will be saved;
            // progress 4 shows "Minutes : 5".
            seekBar.setOnSeekBarChangeListener( new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    ( (TextView) view.findViewById( R.id.time_in_minutes ) ).setText( "Minutes : " + String.valueOf( seekBar.getProgress()+1 ) );
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    // Saving happens only when touch tracking stops, not on every change, so the
                    // alarm is rescheduled once per adjustment.
                    int progress_in_seekbar = seekBar.getProgress();
                    progress_in_seekbar++;
                    SharedPreferences sharedPreferences = context.getSharedPreferences( "Location_History_Time" , MODE_PRIVATE );
                    sharedPreferences.edit().putInt( "Seekbar_Value" , progress_in_seekbar ).apply();

                    // Send a broadcast so the receiver updates the repeating interval of the pending intent

                    Intent intent = new Intent();
                    intent.setAction( "com.callelin.lock.local.receiver" );
                    // The receiver registered in onCreate picks this up through its IntentFilter;
                    // if the switch is off it returns without rescheduling.
                    activity.sendBroadcast( intent );
                }
            } );


        }
    }

    /**
     * Holds the row's text views and overflow icon, looked up once per inflated row.
     */
    class LocationViewHolder extends RecyclerView.ViewHolder
    {
        TextView addressText ;
        TextView timeText ;
        TextView dateText ;
        TextView batteryPercentageText ;
        ImageView optionsMenuIcon ;

        LocationViewHolder(@NonNull View itemView)
        {
            super(itemView);
            addressText = (TextView) itemView.findViewById( R.id.single_row_user_address );
            dateText = (TextView) itemView.findViewById( R.id.lh_date );
            timeText = (TextView) itemView.findViewById( R.id.lh_time );
            batteryPercentageText = (TextView) itemView.findViewById( R.id.lh_batteryPercentage );
            optionsMenuIcon = (ImageView) itemView.findViewById( R.id.lh_option_menu_more_iv );
        }
    }

    /**
     * Renders a mixed list: LocationEntry objects become location rows and "NativeAds" strings
     * become ad rows. View types are the layout resource ids, so onCreateViewHolder can choose the
     * layout by comparing against them.
     */
    class LocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        List<Object> items ;
        Context context ;

        LocationAdapter(Context context , List<Object> list)
        {
            this.context = context ;
            items = list ;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Strings without the marker fall back to the location layout; any other type returns
            // -1, which onCreateViewHolder also turns into a location row.
            Object recyclerViewItem = items.get(position);
            if (recyclerViewItem instanceof LocationEntry)
                return R.layout.single_item_layout_for_recycler_view_user_location_list;
            if (recyclerViewItem instanceof String) {
                if(((String) recyclerViewItem).contains("NativeAds"))
                    return R.layout.unified_native_ad_layout_main_activity;
                else
                    return R.layout.single_item_layout_for_recycler_view_user_location_list;
            }
            else
                return -1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            if (viewType == R.layout.unified_native_ad_layout_main_activity) {
                View unifiedNativeLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(R.layout.unified_native_ad_layout_main_activity,
                        parent, false);
                return new NativeAdViewHolder(unifiedNativeLayoutView);
            }

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.single_item_layout_for_recycler_view_user_location_list , parent, false);

            return new LocationViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Fills the asset views registered by NativeAdViewHolder from a loaded ad. Missing
         * optional assets (price, store, rating) are set INVISIBLE, which keeps their space.
         * setNativeAd comes last, after every asset is set.
         */
        private void populateNativeAdView(UnifiedNativeAd nativeAd,
                                          UnifiedNativeAdView adView) {

            if (nativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            }


            if (nativeAd.getHeadline() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }


            if (nativeAd.getBody() != null) {
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() != null) {
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            // For video ads the registered MediaView shows the content; otherwise the first image,
            // if any, is loaded into the image view through Glide.
            if (nativeAd.getVideoController().hasVideoContent()) {
                adView.setMediaView(adView.getMediaView());

            } else {
                try {
                    if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
                        Drawable draw = nativeAd.getImages().get(0).getDrawable();
                        // Using the application context ties the Glide request to the app rather
                        // than to this activity's lifecycle.
                        if (draw != null && context != null)
                            Glide.with(context.getApplicationContext()).
                                    load(draw).into((ImageView) adView.getImageView());
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
            adView.setNativeAd(nativeAd);
        }


        /**
         * Location rows are bound from items and get an overflow menu. Ad rows start a new native
         * ad load on each bind and fill the holder's view when the ad arrives.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            if(holder instanceof LocationViewHolder)
            {
                LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
                if(items != null)
                {
                    // The entry is captured by the popup lambdas below, so menu actions apply to
                    // the row as it was bound.
                    LocationEntry locationEntry = (LocationEntry)items.get(locationViewHolder.getAdapterPosition());
                    locationViewHolder.addressText.setText(locationEntry.getAddress());
                    locationViewHolder.timeText.setText(locationEntry.getTime());
                    locationViewHolder.timeText.setCompoundDrawablesRelativeWithIntrinsicBounds( AppCompatResources.getDrawable(context, R.drawable.ic_access_time_black_24dp), null, null, null);
                    locationViewHolder.dateText.setText(locationEntry.getDate());
                    locationViewHolder.dateText.setCompoundDrawablesRelativeWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_date_range_black_24dp), null, null, null);
                    locationViewHolder.batteryPercentageText.setText("Battery Percentage : " + String.valueOf(locationEntry.getBatteryPercentage()) + "%");

                    // Setting the listener on each bind replaces the one from the holder's
                    // previous row.
                    locationViewHolder.optionsMenuIcon.setOnClickListener((v) -> {
                        PopupMenu popupMenu = new PopupMenu(User_Location_History_List.this, v, Gravity.END, 0, R.style.MyPopupMenu);
                        popupMenu.getMenuInflater().inflate(R.menu.location_histry_menu, popupMenu.getMenu());
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener((item) -> {

                            switch (item.getItemId()) {
                                case R.id.lh_option_menu_item_viewonmap:
                                    // The LatLng travels as Gson JSON in the "latlng" extra, which
                                    // View_Location_On_Map parses back with Gson.
                                    LatLng latLng = locationEntry.getLatLng();
                                    String addressOfLatLng = locationEntry.getAddress();
                                    Gson gson = new Gson();
                                    String json = gson.toJson(latLng);
                                    Intent intent = new Intent(User_Location_History_List.this, View_Location_On_Map.class);
                                    intent.putExtra("latlng", json);
                                    intent.putExtra("address", addressOfLatLng);
                                    startActivity(intent);
                                    break;

                                case R.id.lh_option_menu_item_share_this_address:
                                    // Sends date, time and address as plain text to apps that
                                    // accept ACTION_SEND with text/plain.
                                    intent = new Intent("android.intent.action.SEND");
                                    intent.putExtra("android.intent.extra.TEXT",
                                            "Date : " + locationEntry.getDate() + "\ntime : " + locationEntry.getTime() + "\nAddress : " + locationEntry.getAddress()
                                    );
                                    intent.setType("text/plain");
                                    startActivity(intent);
                                    break;

                                case R.id.lh_option_delete_menu_item:
                                    String listString = "";
                                    SharedPreferences sharedPreferences = getSharedPreferences("LOCATION_LIST", MODE_PRIVATE);
                                    listString = sharedPreferences.getString("key", null);
                                    // With no stored key the delete does nothing.
                                    if (listString != null) {
                                        Gson gson_ = new Gson();
                                        ArrayList<LocationEntry> list = gson_.fromJson(listString, listType);

                                        // the stored list is in reverse order and has no ad placeholders
                                        int clickedPosition = locationViewHolder.getAdapterPosition();
                                        // Counts LocationEntry items below the tapped row,
                                        // skipping ads; the display is the stored list reversed,
                                        // so that count is the stored index. Stored [e0, e1, e2]
                                        // shows as [Ad, e2, e1, e0]; tapping e1 at position 2
                                        // leaves one entry (e0) below it, so index 1, which is e1.
                                        int storedIndex = 0;
                                        for (int i = clickedPosition + 1; i < items.size(); i++) {
                                            if (items.get(i) instanceof LocationEntry) {
                                                storedIndex++;
                                            }
                                        }
                                        list.remove(storedIndex);
                                        String json_ = gson_.toJson(list, listType);

                                        //save the entire list into sharedPreferences
                                        SharedPreferences settings = getSharedPreferences("LOCATION_LIST", MODE_PRIVATE);
                                        settings.edit()
                                                .putString("key", json_)
                                                .apply();
                                        // Removes the row from the adapter's copy so the screen
                                        // updates without reloading; ad markers keep their
                                        // positions.
                                        items.remove(locationViewHolder.getAdapterPosition());
                                        notifyItemRemoved(locationViewHolder.getAdapterPosition());
                                    }
                                    break;

                            }
                            return false;
                        });
                    });
                }
            }
            else if(holder instanceof NativeAdViewHolder)
            {
                NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder) holder;

                // The ad unit id comes from a string resource.
                AdLoader.Builder builder = new AdLoader.Builder( context,context.getResources().getString( R.string.native_ad_nearby_places) );

                // The callback fills the holder's itemView, which the ad layout makes a
                // UnifiedNativeAdView.
                builder.forUnifiedNativeAd( new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) nativeAdViewHolder.itemView;
                        populateNativeAdView(nativeAd, adView);
                    }
                });

                // Only calls the superclass methods; it adds no behavior of its own.
                AdListener adListener = new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                };

                builder.withAdListener( adListener );

                NativeAdOptions.Builder builder_ = new NativeAdOptions.Builder();

                VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                // Video ads start muted.
                videoOptionsBuilder.setStartMuted( true );

                builder_.setVideoOptions( videoOptionsBuilder.build() );

                builder.withNativeAdOptions( builder_.build() );

                AdLoader adLoader = builder.build();

                AdRequest.Builder adRequestBuilder =  new AdRequest.Builder();
                // Marks three devices to receive test ads for this request.
                adRequestBuilder.addTestDevice("6389BE7E4070E801E132D953BD201D5D");
                adRequestBuilder.addTestDevice("F02E20BD1B0773BA567B7F399C543B6A");
                adRequestBuilder.addTestDevice( "E698FD5C544B7EB1FB07CD8DE66AE0F5" );
                // Each bind sends a new request, so an ad row that scrolls back into view loads
                // another ad.
                adLoader.loadAd( adRequestBuilder.build() );

            }
        }
    }




    /**
     * Looks up the ad layout's asset views once and registers each with the UnifiedNativeAdView,
     * so the SDK treats them as the ad's assets and populateNativeAdView can reach them through
     * the ad view's getters.
     */
    class NativeAdViewHolder extends RecyclerView.ViewHolder {

        TextView headlineView;
        TextView bodyView;

        TextView storeView;

        TextView priceView;

        ImageView imageView;

        ImageView iconView;

        MediaView mediaView;

        RatingBar starRatingView;

        Button callToActionView;


        NativeAdViewHolder(@NonNull View itemView) {
            super(itemView);
            // The cast requires the root of the inflated ad layout to be a UnifiedNativeAdView.
            UnifiedNativeAdView adView = (UnifiedNativeAdView) itemView;

            headlineView = adView.findViewById(R.id.appinstall_headline);
            bodyView = adView.findViewById(R.id.appinstall_body);
            storeView = adView.findViewById(R.id.appinstall_store);
            priceView = adView.findViewById(R.id.appinstall_price);
            imageView = adView.findViewById(R.id.appinstall_image_asset);
            iconView = adView.findViewById(R.id.appinstall_app_icon);
            mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
            starRatingView = (RatingBar) adView.findViewById(R.id.appinstall_stars);
            callToActionView = adView.findViewById(R.id.appinstall_call_to_action);

            adView.setHeadlineView(headlineView);
            adView.setBodyView(bodyView);
            adView.setStoreView(storeView);
            adView.setPriceView(priceView);
            adView.setIconView(iconView);
            adView.setImageView(imageView);
            adView.setStarRatingView(starRatingView);
            adView.setCallToActionView(callToActionView);
            adView.setMediaView(mediaView);

        }
    }

}
