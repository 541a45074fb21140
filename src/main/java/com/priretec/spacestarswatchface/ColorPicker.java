/*
 * Shows the palettes from Utils.loadPalettes as a vertical list and returns the palette the user
 * taps. onCreate builds the ColorsAdapter over that JSON array and highlights the entry whose "id"
 * matches the incoming "paletteId" extra. Each row shows a palette's name and a circle tinted with
 * its "color" string, and the highlighted row's name is drawn in the selected text color. A tap
 * reads that row's "id", returns it under "paletteId" with RESULT_OK and finishes, so the caller
 * has to start this activity for a result.
 */
package com.priretec.spacestarswatchface;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.wearable.activity.WearableActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColorPicker extends WearableActivity {

    /**
     * Adapter position of the highlighted row. onBindViewHolder compares each position against it,
     * and selectItemById moves it.
     */
    private int selectedItemPos = 0;
    /**
     * Kept as a field because the inner adapter scrolls the list and sends change notifications
     * through it.
     */
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picker);

        JSONArray palettes = Utils.loadPalettes(getApplicationContext());

        mRecyclerView = findViewById(R.id.colors_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        ColorsAdapter adapter = new ColorsAdapter(palettes);
        mRecyclerView.setAdapter(adapter);

        // Falls back to 1 when the caller passed no extra. If no palette carries the id,
        // selectItemById highlights the first row.
        int paletteId = getIntent().getIntExtra("paletteId", 1);
        adapter.selectItemById(paletteId);
    }

    public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ViewHolder> {

        /**
         * Each element is read as an object with "id", "name" and "color", and a row's position
         * equals its array index.
         */
        private JSONArray palettes;

        ColorsAdapter(JSONArray palettes) {
            this.palettes = palettes;
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnLongClickListener {
            private ImageView imgThumbnail;
            private TextView colorName;

            ViewHolder(View itemView) {
                super(itemView);
                imgThumbnail = itemView.findViewById(R.id.img_circle);
                colorName = itemView.findViewById(R.id.color_name);
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The layout position indexes straight into palettes, because rows are bound in
                // array order.
                int viewPos = getLayoutPosition();
                // This value is returned if the row's object or its "id" can't be read.
                int paletteId = 1;
                try {
                    JSONObject obj = palettes.getJSONObject(viewPos);
                    paletteId = obj.getInt("id");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                Intent returnIntent = new Intent();
                returnIntent.putExtra("paletteId", paletteId);
                setResult(RESULT_OK, returnIntent);
                finish();
            }

            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so it is not also handled as a tap that
                // picks a palette.
                return true;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_view, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, int position) {
            // Stays empty if the name can't be read, which leaves the row unlabeled.
            String text = "";

            Drawable d = viewHolder.imgThumbnail.getDrawable();

            // Asosiez numele culorii cu drawable-ul potrivit
            try {
                JSONObject obj = palettes.getJSONObject(position);

                text = obj.getString("name");
                // SRC_OVER draws the parsed color over the circle; for example, "#FF0000" paints
                // it red.
                d.setColorFilter(Color.parseColor(obj.getString("color")), PorterDuff.Mode.SRC_OVER);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            viewHolder.imgThumbnail.setImageDrawable(d);
            viewHolder.colorName.setText(text);


            // Bound views are recycled, so both branches are needed to clear the highlight from a
            // reused row.
            int colorId = (position == selectedItemPos) ? R.color.colorItemSelected : R.color.colorItemUnselected;
            viewHolder.colorName.setTextColor(ContextCompat.getColor(getApplicationContext(), colorId));
        }

        @Override
        public int getItemCount() {
            return palettes.length();
        }

        public void selectItemById(int id) {
            // Row 0 is the fallback when no id matches.
            int position = 0;

            try
            {
                for (int i = 0; i < getItemCount(); i++) {
                    JSONObject obj = palettes.getJSONObject(i);
                    int paletteId = obj.getInt("id");

                    // The loop has no break, so with duplicate ids the last match wins; for
                    // example, ids [3, 5, 3] searched for 3 give position 2.
                    if (paletteId == id) {
                        position = i;
                    }
                }
            }
            catch (Exception e) { /* do nothing */ }

            // Reset the color of the selected item
            mRecyclerView.getAdapter().notifyItemChanged(selectedItemPos);

            selectedItemPos = position;

            // Scrolls so the current palette is visible when the picker opens, then rebinds that
            // row in the selected color.
            mRecyclerView.scrollToPosition(position);
            mRecyclerView.getAdapter().notifyItemChanged(position);
        }
    }
}
