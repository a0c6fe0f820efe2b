/*
 * Stand-in for the picture selector's picking screen, written for this project and built in code.
 * Album mode shows the device's pictures (MediaStore, and the public Pictures folder) in a grid; a
 * tap returns that picture through PictureConfig's callback. Camera mode (extra "camera") takes a
 * photo with the system camera into the app's external Pictures folder, shared through the app's
 * FileProvider ("<package>.provider"), and returns it to the caller's onActivityResult under
 * "select_result". With compression on, the picture's compressed path is a smaller JPEG copy in the
 * cache folder; otherwise it is the picture itself.
 */
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * onCreate picks the mode from the camera extra: in camera mode it launches the capture only when
 * savedInstanceState is null, and after the activity is recreated it reads the planned file path
 * back from the saved state, so onActivityResult still finds the photo. In album mode the list
 * comes from MediaStore newest first, then gets any image-named files from the public Pictures
 * folder that the query did not return. A tap takes PictureConfig's callback and clears it there
 * before finishing. It then passes the picture as a one-item list when more than one may be
 * picked, else as a single LocalMedia built by media.
 */
public class PictureSelectorActivity extends Activity {

    private static final String KEY_CAMERA_PATH = "cameraPath";
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(PictureConfig.EXTRA_CAMERA, false)) {
            if (savedInstanceState != null) {
                cameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
            } else {
                openCamera();
            }
            return;
        }
        final List<String> paths = loadPictures();
        final int size = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(getContext());
                    view.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                Glide.with(PictureSelectorActivity.this).load(new File(getItem(position))).centerCrop().into(view);
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> pick(paths.get(position)));
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setGravity(Gravity.CENTER);
        FrameLayout root = new FrameLayout(this);
        root.addView(grid);
        root.addView(empty);
        grid.setEmptyView(empty);
        setContentView(root);
    }

    private List<String> loadPictures() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().matches("(?i).+\\.(jpe?g|png|webp|gif|bmp)") && !paths.contains(file.getPath())) {
                    paths.add(file.getPath());
                }
            }
        }
        return paths;
    }

    private void pick(String path) {
        PictureConfig config = PictureConfig.getInstance();
        PictureConfig.OnSelectResultCallback callback = config.callback;
        config.callback = null;
        LocalMedia media = media(path);
        finish();
        if (config.options.getMaxSelectNum() > 1) {
            callback.onSelectSuccess(Collections.singletonList(media));
        } else {
            callback.onSelectSuccess(media);
        }
    }

    private void openCamera() {
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        cameraPath = file.getPath();
        Uri uri = Build.VERSION.SDK_INT >= 24
                ? FileProvider.getUriForFile(this, getPackageName() + ".provider", file) : Uri.fromFile(file);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), PictureConfig.REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && new File(cameraPath).exists()) {
            ArrayList<LocalMedia> result = new ArrayList<>();
            result.add(media(cameraPath));
            setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT, result));
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CAMERA_PATH, cameraPath);
    }

    private LocalMedia media(String path) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setCompressPath(PictureConfig.getInstance().options.isCompress() ? compress(path) : path);
        return media;
    }

    /** A JPEG copy at most 1280 pixels on its longer side; the picture itself if it can't be read. */
    private String compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        File out = new File(getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out.getPath();
        } catch (IOException e) {
            return path;
        }
    }
}
