/*
 * Settings screen for the star animation and the face options: sliders for star count and speed,
 * an analog or digital choice, and switches for steps, watch battery, phone battery, compass and
 * date. updateConfig loads every value from Utils.getConfig into the controls, then attaches this
 * activity as their listener. Each later user change is passed with its config key to
 * Utils.saveSharedConfig through a Wearable client, which is connected between onResume and
 * onPause. A local ACTION_SEND broadcast, as sent by ListenerService after storing received
 * config, reruns updateConfig so the controls follow changes made elsewhere.
 */
package com.priretec.spacestarswatchface;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.HashMap;

public class ConfigActivity extends Activity implements SeekBar.OnSeekBarChangeListener,
        CompoundButton.OnCheckedChangeListener,
        RadioGroup.OnCheckedChangeListener {
    private GoogleApiClient googleClient;
    private MessageReceiver messageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_config);

        googleClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

        IntentFilter messageFilter = new IntentFilter(Intent.ACTION_SEND);
        messageReceiver = new MessageReceiver();
        // Paired with the unregister in onDestroy, so the receiver stays active while the activity
        // is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, messageFilter);

        updateConfig();
    }

    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateConfig();
        }
    }

    private void updateConfig() {
        // Every key read below must exist with the matching Integer or Boolean type, because the
        // casts unbox the value and a missing key throws.
        HashMap<String, Object> myMap = Utils.getConfig(getApplicationContext());
        // Controls are filled before the listeners are attached, so on the first call populating
        // them triggers no save.
        int starsNumber = (int) myMap.get("starsNumber");
        int starsSpeed = (int) myMap.get("starsSpeed");
        boolean isAnalog = (boolean) myMap.get("isAnalog");
        boolean showSteps = (boolean) myMap.get("showSteps");
        boolean showBattery = (boolean) myMap.get("showBattery");
        boolean showBatteryPhone = (boolean) myMap.get("showBatteryPhone");
        boolean showCompass = (boolean) myMap.get("showCompass");
        boolean showDate = (boolean) myMap.get("showDate");

        ((SeekBar) findViewById(R.id.seekBarStars)).setProgress(starsNumber);
        ((SeekBar) findViewById(R.id.seekBarSpeed)).setProgress(starsSpeed);

        ((SeekBar) findViewById(R.id.seekBarStars)).setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.seekBarSpeed)).setOnSeekBarChangeListener(this);

        ((RadioButton) findViewById(R.id.isAnalog)).setChecked(isAnalog);
        ((RadioButton) findViewById(R.id.isDigital)).setChecked(!isAnalog);
        ((RadioGroup) findViewById(R.id.grpAnalogDigital)).setOnCheckedChangeListener(this);

        ((Switch) findViewById(R.id.showSteps)).setChecked(showSteps);
        ((Switch) findViewById(R.id.showBattery)).setChecked(showBattery);
        ((Switch) findViewById(R.id.showBatteryPhone)).setChecked(showBatteryPhone);
        ((Switch) findViewById(R.id.showCompass)).setChecked(showCompass);
        ((Switch) findViewById(R.id.showDate)).setChecked(showDate);

        ((Switch) findViewById(R.id.showSteps)).setOnCheckedChangeListener(this);
        ((Switch) findViewById(R.id.showBattery)).setOnCheckedChangeListener(this);
        ((Switch) findViewById(R.id.showBatteryPhone)).setOnCheckedChangeListener(this);
        ((Switch) findViewById(R.id.showCompass)).setOnCheckedChangeListener(this);
        ((Switch) findViewById(R.id.showDate)).setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        googleClient.connect();
    }

    @Override
    protected void onPause() {
        super.onPause();
        googleClient.disconnect();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // In the usual flow onPause has already disconnected, so this only covers a client still
        // connected at stop.
        if (null != googleClient && googleClient.isConnected()) {
            googleClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    /**
     * Progress is saved only when the drag ends, in onStopTrackingTouch, so one slide sends a
     * single value rather than one per step.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progressValue, boolean b) {
        //Do nothing.
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //Do nothing.
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Any slider other than seekBarStars is treated as the speed slider; for example,
        // releasing seekBarSpeed at 7 saves starsSpeed = 7.
        String key = (seekBar.getId() == R.id.seekBarStars) ? "starsNumber" : "starsSpeed";
        Utils.saveSharedConfig(googleClient, key, seekBar.getProgress());
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioButton checkedRadioButton = radioGroup.findViewById(checkedId);
        // Only the newly checked button triggers a save, not the one being cleared.
        boolean isChecked = checkedRadioButton.isChecked();

        if (isChecked)
        {
            switch (checkedId) {
                case R.id.isAnalog:
                case R.id.isDigital:
                    // One boolean covers both buttons, so checking isDigital saves isAnalog =
                    // false.
                    Utils.saveSharedConfig(googleClient, "isAnalog", checkedId == R.id.isAnalog);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.showSteps:
                Utils.saveSharedConfig(googleClient, "showSteps", isChecked);
                break;

            case R.id.showBattery:
                Utils.saveSharedConfig(googleClient, "showBattery", isChecked);
                break;

            case R.id.showBatteryPhone:
                Utils.saveSharedConfig(googleClient, "showBatteryPhone", isChecked);
                break;

            case R.id.showCompass:
                // Switching the compass on first opens CompassActivity, while switching it off
                // only saves the flag.
                if (isChecked) {
                    Intent i = new Intent(getApplicationContext(), CompassActivity.class);
                    startActivity(i);
                }

                Utils.saveSharedConfig(googleClient, "showCompass", isChecked);
                break;

            case R.id.showDate:
                Utils.saveSharedConfig(googleClient, "showDate", isChecked);
                break;
        }
    }
}
