/*
 * Robolectric tests for choosing colours. Tapping a colour row on ColorsActivity must start
 * ColorPicker for a result, carrying the current palette id. A returned id must be stored and
 * shown as the row's circle tint. ColorPicker must list every palette, mark the current one (or
 * the first row when none matches) and return the tapped one. Stored values are read back only
 * after DataLayer.deliver has run the services that storing starts.
 */
package com.priretec.spacestarswatchface;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ColorsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void colourRowOpensPickerAndStoresThePickedPalette() {
        ActivityController<ColorsActivity> controller = Robolectric.buildActivity(ColorsActivity.class).setup();
        ColorsActivity colors = controller.get();

        colors.findViewById(R.id.rowColorBackground).performClick();
        ShadowActivity.IntentForResult request = shadowOf(colors).getNextStartedActivityForResult();
        assertEquals(ColorPicker.class.getName(), request.intent.getComponent().getClassName());
        // With nothing stored yet, the background row is expected to pass palette id 12.
        assertEquals(12, request.intent.getIntExtra("paletteId", -1));

        // Replies as the picker does after a tap on palette 4; the activity must store that id
        // under widgetBackgroundPaletteId.
        shadowOf(colors).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("paletteId", 4));
        DataLayer.deliver();
        assertEquals(4, Utils.getConfig(app).get("widgetBackgroundPaletteId"));
        ImageView circle = colors.findViewById(R.id.circleColorBackground);
        // The row's circle is expected to be tinted with palette 4's colour in SRC_OVER mode.
        assertEquals(new PorterDuffColorFilter(Utils.getColorPalette(app, 4), PorterDuff.Mode.SRC_OVER),
                circle.getDrawable().getColorFilter());

        // A closed screen no longer follows the phone's changes.
        controller.pause().stop().destroy();
        // Uses source mobile, the kind of change an open screen would apply, so an unchanged tint
        // shows the destroyed activity no longer receives it.
        DataLayer.put(Utils.MAP_NAME, "widgetBackgroundPaletteId", 5, "mobile");
        DataLayer.deliver();
        assertEquals(new PorterDuffColorFilter(Utils.getColorPalette(app, 4), PorterDuff.Mode.SRC_OVER),
                circle.getDrawable().getColorFilter());
    }

    @Test
    public void pickerListsPalettesMarksTheCurrentOneAndReturnsTheTappedOne() throws Exception {
        // Opening with id 7 expects row 7 in the selected colour, row 8 in the unselected one, and
        // row names taken from the palettes JSON.
        ColorPicker picker = open(7);
        RecyclerView list = picker.findViewById(R.id.colors_view);
        assertEquals(Utils.loadPalettes(app).length(), list.getAdapter().getItemCount());
        assertEquals(app.getColor(R.color.colorItemSelected), nameOf(list, 7).getCurrentTextColor());
        assertEquals(app.getColor(R.color.colorItemUnselected), nameOf(list, 8).getCurrentTextColor());
        assertEquals(Utils.loadPalettes(app).getJSONObject(9).getString("name"), nameOf(list, 9).getText().toString());

        // A tap on row 9 must set RESULT_OK with paletteId 9 as the result.
        list.findViewHolderForAdapterPosition(9).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(9, shadowOf(picker).getResultIntent().getIntExtra("paletteId", -1));
    }

    @Test
    public void pickerMarksTheFirstRowWhenNoPaletteHasTheId() {
        // Id 99 is expected to match no palette, so the first row must carry the selected colour.
        RecyclerView list = (RecyclerView) open(99).findViewById(R.id.colors_view);
        assertEquals(app.getColor(R.color.colorItemSelected), nameOf(list, 0).getCurrentTextColor());
    }

    private ColorPicker open(int paletteId) {
        Intent intent = new Intent(app, ColorPicker.class).putExtra("paletteId", paletteId);
        // setup drives the picker to the resumed, visible state, so its list is laid out before
        // rows are read.
        return Robolectric.buildActivity(ColorPicker.class, intent).setup().get();
    }

    private static TextView nameOf(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // on-screen positions can be read this way.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.color_name);
    }
}
