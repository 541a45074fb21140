/*
 * Lists six color targets of the face (widget border, icon, background and text, plus date and
 * time), each with a circle tinted in its current palette. Tapping a row reads that target's
 * palette id from Utils.getConfig and starts ColorPicker for a result with a request code from 101
 * to 106. onActivityResult maps the code back to the config key and circle, passes the new id to
 * Utils.saveSharedConfig through the Wearable client and retints the circle. A local ACTION_SEND
 * broadcast, such as the one ListenerService sends after storing received config, makes the screen
 * reread the config and retint every circle.
 */
package com.priretec.spacestarswatchface;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Wearable;

import java.util.HashMap;

public class ColorsActivity extends Activity implements View.OnClickListener {

    private GoogleApiClient googleClient;
    private MessageReceiver messageReceiver;
    /**
     * Request codes for ColorPicker. onClick and onActivityResult must map each code to the same
     * config key and circle, or a choice is saved under the wrong target.
     */
    private static final int WIDGET_BORDER_PALETTE_ID = 101;
    private static final int WIDGET_ICON_PALETTE_ID = 102;
    private static final int WIDGET_BACKGROUND_PALETTE_ID = 103;
    private static final int WIDGET_TEXT_PALETTE_ID = 104;
    private static final int DATE_PALETTE_ID = 105;
    private static final int TIME_PALETTE_ID = 106;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_colors);

        googleClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();

        IntentFilter messageFilter = new IntentFilter(Intent.ACTION_SEND);
        messageReceiver = new MessageReceiver();
        // Registered here and unregistered in onDestroy, so config updates keep refreshing the
        // circles for the whole life of the activity, even while it is paused.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, messageFilter);

        updateConfig();
    }

    /**
     * Reacts to any local ACTION_SEND broadcast without reading its extras.
     */
    private class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateConfig();
        }
    }

    private void updateConfig() {
        // Each palette key must be present and hold an Integer, because the casts unbox the value
        // and a missing key would throw.
        HashMap<String, Object> myMap = Utils.getConfig(getApplicationContext());

        setPalette(R.id.circleColorBorder, (int) myMap.get("widgetBorderPaletteId"));
        setPalette(R.id.circleColorIcon, (int) myMap.get("widgetIconPaletteId"));
        setPalette(R.id.circleColorBackground, (int) myMap.get("widgetBackgroundPaletteId"));
        setPalette(R.id.circleColorText, (int) myMap.get("widgetTextPaletteId"));
        setPalette(R.id.circleColorDate, (int) myMap.get("datePaletteId"));
        setPalette(R.id.circleColorTime, (int) myMap.get("timePaletteId"));

        // Listeners are set again on every refresh, and setting the same listener again only
        // replaces it.
        findViewById(R.id.rowColorBorder).setOnClickListener(this);
        findViewById(R.id.rowColorIcon).setOnClickListener(this);
        findViewById(R.id.rowColorBackground).setOnClickListener(this);
        findViewById(R.id.rowColorText).setOnClickListener(this);
        findViewById(R.id.rowColorTime).setOnClickListener(this);
        findViewById(R.id.rowColorDate).setOnClickListener(this);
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

        // onPause already disconnects, so this only acts if the client is still connected when the
        // activity stops.
        if (null != googleClient && googleClient.isConnected()) {
            googleClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker left with back returns RESULT_CANCELED and leaves the stored palette unchanged.
        if (resultCode == RESULT_OK) {
            // Reads the id that ColorPicker put under "paletteId", or 0 if it is absent.
            int paletteId = data.getIntExtra("paletteId", 0);
            String propName = "";
            int circleId = 0;

            switch (requestCode) {
                case WIDGET_BORDER_PALETTE_ID:
                    propName = "widgetBorderPaletteId";
                    circleId = R.id.circleColorBorder;
                    break;

                case WIDGET_ICON_PALETTE_ID:
                    propName = "widgetIconPaletteId";
                    circleId = R.id.circleColorIcon;
                    break;

                case WIDGET_BACKGROUND_PALETTE_ID:
                    propName = "widgetBackgroundPaletteId";
                    circleId = R.id.circleColorBackground;
                    break;

                case WIDGET_TEXT_PALETTE_ID:
                    propName = "widgetTextPaletteId";
                    circleId = R.id.circleColorText;
                    break;

                case TIME_PALETTE_ID:
                    propName = "timePaletteId";
                    circleId = R.id.circleColorTime;
                    break;

                case DATE_PALETTE_ID:
                    propName = "datePaletteId";
                    circleId = R.id.circleColorDate;
                    break;
            }

            // Saved through the Wearable client, which is connected in onResume. The circle is
            // repainted here right away instead of waiting for a broadcast.
            Utils.saveSharedConfig(googleClient, propName, paletteId);
            setPalette(circleId, paletteId);
        }
    }


    public void setPalette(int circleId, int paletteId) {
        // Resolves the palette id to a color int through Utils, then tints the circle's drawable
        // with SRC_OVER so the color covers it.
        int color = Utils.getColorPalette(getApplicationContext(), paletteId);
        ImageView imgView = findViewById(circleId);
        imgView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_OVER);
    }

    @Override
    public void onClick(View v) {
        // Config is reread on each tap so the picker opens on the currently stored palette,
        // including changes that arrived by broadcast.
        HashMap<String, Object> myMap = Utils.getConfig(getApplicationContext());
        int paletteId = 0;
        int requestCode = 0;

        switch(v.getId()) {
            case R.id.rowColorBackground:
                paletteId = (int) myMap.get("widgetBackgroundPaletteId");
                requestCode = WIDGET_BACKGROUND_PALETTE_ID;
                break;

            case R.id.rowColorBorder:
                paletteId = (int) myMap.get("widgetBorderPaletteId");
                requestCode = WIDGET_BORDER_PALETTE_ID;
                break;

            case R.id.rowColorIcon:
                paletteId = (int) myMap.get("widgetIconPaletteId");
                requestCode = WIDGET_ICON_PALETTE_ID;
                break;

            case R.id.rowColorText:
                paletteId = (int) myMap.get("widgetTextPaletteId");
                requestCode = WIDGET_TEXT_PALETTE_ID;
                break;

            case R.id.rowColorDate:
                paletteId = (int) myMap.get("datePaletteId");
                requestCode = DATE_PALETTE_ID;
                break;

            case R.id.rowColorTime:
                paletteId = (int) myMap.get("timePaletteId");
                requestCode = TIME_PALETTE_ID;
                break;
        }

        // Passes the current id so ColorPicker can highlight and scroll to it. For example, a
        // stored timePaletteId of 4 opens the picker with id 4 selected, and the result comes back
        // with request code 106.
        Intent i = new Intent(getApplicationContext(), ColorPicker.class);
        i.putExtra("paletteId", paletteId);
        startActivityForResult(i, requestCode);
    }
}
