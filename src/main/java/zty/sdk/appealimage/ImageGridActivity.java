/*
 * A grid picker over the device's pictures, newest first, with an optional camera cell at position
 * 0. The selection lives in the shared ImagePicker singleton, not in this activity, so it persists
 * across openings until the picker is cleared. Each tap goes through ImagePicker.select, which
 * enforces the limit; then the grid redraws and the button's count updates. A photo from the
 * camera joins the front of the list and is selected if room remains.
 */
package zty.sdk.appealimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures from the device (and, with the camera shown, takes one). "完成" returns result
 * 1004 with "extra_result_items" (the chosen ImageItems) and "isOrigin".
 */
public class ImageGridActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * A custom result code, returned in place of RESULT_OK.
     */
    public static final int RESULT_CODE_ITEMS = 1004;
    private static final int REQUEST_CAMERA = 1;

    private final ArrayList<ImageItem> images = new ArrayList<ImageItem>();
    private ImagePicker picker;
    private File photo;
    private Button done;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();
        loadImages();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setOnClickListener(this);
        root.addView(done);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size() + offset();
            }

            @Override
            public Object getItem(int position) {
                // The camera cell has no item, so it yields null.
                return position < offset() ? null : images.get(position - offset());
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return cell(position);
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        root.addView(grid);
        setContentView(root);
        showCount();
    }

    /**
     * Returns 1 when the camera cell leads the grid, else 0. Every adapter position is turned into
     * an images index by subtracting this value: with the camera shown, 10 pictures make 11 cells,
     * and position 3 is images[2].
     */
    private int offset() {
        return picker.isShowCamera() ? 1 : 0;
    }

    private void loadImages() {
        // Sorted by DATE_ADDED descending. The projection order fixes column 0 as the name and
        // column 1 as the file path.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid with only the camera cell, if that cell is shown.
        if (c == null) {
            return;
        }
        while (c.moveToNext()) {
            ImageItem item = new ImageItem();
            item.name = c.getString(0);
            item.path = c.getString(1);
            images.add(item);
        }
        c.close();
    }

    private View cell(int position) {
        // A third of the screen width gives square cells that fill the three columns.
        int size = getResources().getDisplayMetrics().widthPixels / 3;
        if (position < offset()) {
            TextView camera = new TextView(this);
            camera.setText("拍摄照片");
            camera.setLayoutParams(new GridView.LayoutParams(size, size));
            return camera;
        }
        ImageItem item = images.get(position - offset());
        ImageView view = new ImageView(this);
        view.setLayoutParams(new GridView.LayoutParams(size, size));
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Selected pictures get a blue background, which the 4-pixel padding leaves visible as a
        // frame. contains compares items by path.
        view.setBackgroundColor(picker.getSelectedImages().contains(item) ? Color.BLUE : Color.TRANSPARENT);
        view.setPadding(4, 4, 4, 4);
        // With no ImageLoader set, the cell stays empty.
        if (picker.getImageLoader() != null) {
            picker.getImageLoader().displayImage(this, item.path, view, size, size);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < offset()) {
            // The shot is written to a time-stamped file in the app's pictures folder, and photo
            // keeps that file for onActivityResult.
            photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(intent, REQUEST_CAMERA);
            return;
        }
        ImageItem item = images.get(position - offset());
        // Tapping a selected picture unselects it, and tapping any other picture selects it.
        // Listeners receive the adapter position, camera cell included.
        boolean add = !picker.getSelectedImages().contains(item);
        // select refuses only an add at the limit, for example a tenth picture when the limit is
        // 9.
        if (!picker.select(position, item, add)) {
            android.widget.Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", android.widget.Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + picker.getSelectedImages().size() + "/" + picker.getSelectLimit() + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && photo != null) {
            ImageItem item = new ImageItem();
            item.name = photo.getName();
            item.path = photo.getAbsolutePath();
            // The new photo goes first, matching the newest-first order. If the limit is already
            // reached, select returns false and the photo is shown unselected.
            images.add(0, item);
            picker.select(0, item, true);
            adapter.notifyDataSetChanged();
            showCount();
        }
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        // A copy is sent, so the result does not change with later edits to the picker's
        // selection. isOrigin is always false.
        result.putExtra("extra_result_items", new ArrayList<ImageItem>(picker.getSelectedImages()));
        result.putExtra("isOrigin", false);
        setResult(RESULT_CODE_ITEMS, result);
        finish();
    }
}
