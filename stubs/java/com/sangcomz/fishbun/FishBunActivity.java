/*
 * Stand-in for FishBun's album screen: lists the device's images (MediaStore), lets the user tick
 * up to the maximum count and returns their Uris under "intent_path"; nothing chosen returns no data.
 */
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class FishBunActivity extends Activity {

    static final String EXTRA_MAX_COUNT = "fishbun_max_count";
    static final String EXTRA_TEXT_LIMIT = "fishbun_text_limit";
    static final String EXTRA_TEXT_NOTHING = "fishbun_text_nothing";
    static final String EXTRA_EXCEPT_GIF = "fishbun_except_gif";

    private final ArrayList<Uri> images = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 10);
        ArrayList<String> names = new ArrayList<>();
        String selection = getIntent().getBooleanExtra(EXTRA_EXCEPT_GIF, false)
                ? MediaStore.Images.Media.MIME_TYPE + " != ?" : null;
        String[] args = selection != null ? new String[]{"image/gif"} : null;
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME}, selection, args, null);
        if (c != null) {
            while (c.moveToNext()) {
                images.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0)));
                names.add(c.getString(1));
            }
            c.close();
        }
        // Lists only the display names, in a plain checkbox list, unlike FishBun, whose picker
        // shows image thumbnails.
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > maxCount) {
                list.setItemChecked(position, false);
                toast(EXTRA_TEXT_LIMIT);
            }
        });
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> done());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(ok);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void done() {
        ArrayList<Uri> chosen = new ArrayList<>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) {
                chosen.add(images.get(i));
            }
        }
        if (chosen.isEmpty()) {
            toast(EXTRA_TEXT_NOTHING);
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(FishBun.INTENT_PATH, chosen));
        }
        finish();
    }

    private void toast(String extra) {
        String text = getIntent().getStringExtra(extra);
        if (text != null) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }
}
