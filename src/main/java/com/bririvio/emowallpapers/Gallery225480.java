/*
 * Shows the bundled asset images in a grid (or list) and lets the user open one, set it as
 * wallpaper, or share it. PhotoAdapter builds square thumbnails from one string array, and the
 * adapter position it reports is used as the index into a second array of full-size asset files.
 * Tapping an item opens the content activity at that position. A long press opens a context menu:
 * "set as" first checks the storage permission, then either copies the asset into the public
 * Pictures folder, registers it with MediaStore and offers the system chooser, or streams it
 * straight into WallpaperManager. The wallpaperSetPending flag is shared with a receiver
 * registered in onCreate, so a success toast is shown only after this screen asked for the change.
 */
package com.bririvio.emowallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery225480 extends AndromoActivity implements ItemClickListener {

    /**
     * Computed once when the class loads and shared by every instance; it gates the wallpaper
     * context menu entry and both set-as paths.
     */
    private static boolean allowSetActions = !AdsHelper.isWallpaperRestricted();

    private static boolean shareEnabled = true;

    /**
     * A single helper shared by all instances; shouldShowAds asks it whether ads apply to this
     * screen.
     */
    private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();



    protected RecyclerView.LayoutManager layoutManager;

    protected RecyclerView recyclerView;

    PhotoAdapter photoAdapter;




    /**
     * Request code for the storage permission request, set to 2 just before asking;
     * onRequestPermissionsResult matches on the same value.
     */
    int pendingRequest;
    /**
     * Adapter position chosen in the context menu, kept so the permission callback can resume the
     * set-as action for the same image.
     */
    private int selectedPosition;


    /**
     * Stays -1 until onCreate fills it from IdProvider, so it is fetched only once per instance.
     */
    int providerId = -1;

    private int pendingIndex = -1;

    /**
     * Set just before a direct WallpaperManager write and cleared on IOException;
     * WallpaperChangeReceiver reads it to decide whether to toast success, then clears it.
     */
    private boolean wallpaperSetPending = false;

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Both are worked out in onCreate from the display size; columnWidth also sets the side of
     * each square thumbnail.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    // 0 = list, 1 = grid
    private int layoutType = 1;

    private Uri prepareImageUri(int position, boolean isWallpaper) {
        String sourceAssetName = photoPath(position);
        Uri sourceImageUri = null;
        Uri publicImageUri = null;
        File targetImageFile = null;

        if (sourceAssetName != "") {
            sourceImageUri = Uri.parse(sourceAssetName);
        }

        if (sourceImageUri != null) {
            String sourceImageFileName = sourceImageUri.getLastPathSegment();
            String targetImageFilePrefix = sourceImageFileName;
            // The extension is taken from the last dot of the asset's name, for example
            // "sunset.jpg" gives ".jpg".
            String targetImageFileExt = sourceImageFileName.substring(sourceImageFileName.lastIndexOf("."));

            // For a wallpaper, the copy is always named "wallpaper" plus the extension.
            // Otherwise the source file name is kept as the prefix.
            if (isWallpaper) {
                if (sourceImageFileName != null && !"".equals(sourceImageFileName)) {
                    targetImageFileExt = sourceImageFileName.substring(sourceImageFileName.lastIndexOf("."));
                    targetImageFilePrefix = "wallpaper";
                } else {
                    targetImageFilePrefix = "wallpaper";
                    targetImageFileExt = ".jpg";
                }
            } else {
                if (sourceImageFileName == null || "".equals(sourceImageFileName)) {
                    targetImageFilePrefix = "image";
                    targetImageFileExt = ".jpg";
                }
            }

            File publicPicturesDir;

            // From API 8 on, the platform's public Pictures directory is used; older releases
            // build the same path by hand under external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                publicPicturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),  File.separator + "EMO WALLPAPERS");
            } else {
                publicPicturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"  + File.separator + "EMO WALLPAPERS");
            }

            // The folder is created before a name is picked, because buildUniqueFilePath only
            // checks whether files already exist there.
            if (!publicPicturesDir.exists()) publicPicturesDir.mkdirs();

            String targetDirPath = publicPicturesDir.getAbsolutePath();

            if (targetDirPath != null) {
                String targetImageFileUriPath = buildUniqueFilePath(targetDirPath, targetImageFilePrefix, targetImageFileExt);

                if (targetImageFileUriPath != null) {
                    publicImageUri = Uri.parse(targetImageFileUriPath);

                    if (publicImageUri != null) {
                        targetImageFile = new File(publicImageUri.getPath());
                    }
                }
            }

            if (targetImageFile != null) {
                try {
                    // The asset is read through a file descriptor from the same path photoPath
                    // returned.
                    AssetFileDescriptor afd = getResources().getAssets().openFd(sourceAssetName);
                    copyAsset(afd, targetImageFile);

                    // The scan request is sent only after a successful copy, so the gallery
                    // indexes the finished file.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, publicImageUri));
                } catch (IOException io) {
                    io.printStackTrace();
                    // On a failed copy the Uri is dropped, so callers see null instead of a path
                    // to a partial file.
                    publicImageUri = null;
                }
            }
        }

        return publicImageUri;
    }

    /**
     * Returns a MediaStore content Uri for the file: the existing row's id if a row already has
     * this path in its DATA column, otherwise a newly inserted row when the file exists on disk,
     * otherwise null. The cursor is closed in the finally block on every return path.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();

        Cursor photoIdCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { absolutePath },
                null
        );

        try {
            if (photoIdCursor != null && photoIdCursor.moveToFirst()) {
                int photoIdIndex = photoIdCursor.getColumnIndex(MediaStore.Images.Media._ID);
                int photoId = photoIdCursor.getInt(photoIdIndex);

                return Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(photoId)
                );
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, absolutePath);
                // Only the DATA column is filled; the insert returns the new row's content Uri.
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (photoIdCursor != null) photoIdCursor.close();
        }
    }

    /**
     * Tries prefix+ext first, then prefix1+ext, prefix2+ext and so on until the name is free. For
     * example, with wallpaper.jpg and wallpaper1.jpg present, the result ends in wallpaper2.jpg.
     */
    private static String buildUniqueFilePath(String dirPath, String prefix, String ext) {
        int i = 0;
        String name = prefix + ext;
        File file = new File(dirPath, name);

        while (file.exists()) {
            name = prefix + (++i) + ext;
            file = new File(dirPath, name);
        }

        return "file://" + dirPath + File.separator + name;
    }

    /**
     * Streams the asset into the target file in 8 KB chunks until read returns -1. An IOException
     * is printed and rethrown so prepareImageUri can give up on the copy; both streams are closed
     * in finally.
     */
    private static void copyAsset(AssetFileDescriptor sourceAssetFd, File targetImageFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];

            in = new BufferedInputStream(sourceAssetFd.createInputStream());

            out = new BufferedOutputStream(new FileOutputStream(targetImageFile));

            while (true) {
                int count = in.read(buffer);

                if (count == -1) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (IOException io) {
            io.printStackTrace();
            throw io;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
                throw io;
            }
        }
    }

    /**
     * Maps a position to its asset path under Gallery225480/gallery_0 using the photo files array,
     * which is read again on each call. An empty array entry gives "", which every caller treats
     * as "no image at this position".
     */
    private String photoPath(int index) {
        String resourceDir = "Gallery225480/gallery_0";
        String[] photoFiles;
        Resources res = getResources();

        photoFiles = res.getStringArray(R.array.Gallery225480_photo_files);
        if (!"".equals(photoFiles[index])) {
            return resourceDir + "/" + photoFiles[index];
        } else {
            return "";
        }
    }

    /**
     * Before API 9, and only when WallpaperFallback asks for no chooser, the asset is streamed
     * straight into WallpaperManager. Otherwise the user picks a target through the system "set
     * as" chooser.
     */
    private void setAsWallpaper(int index) {
        if (allowSetActions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.useChooser()) {
                setPictureAs(index);
            } else {
                String wallpaperAssetPath = photoPath(index);
                if (wallpaperAssetPath != "") {
                    try {
                        wallpaperSetPending = true;
                        try (InputStream ims = getResources().getAssets().open(wallpaperAssetPath)) {
                            WallpaperManager.getInstance(this).setStream(ims);
                        }
                        Analytics.trackEvent("Photo", "Set as wallpaper", wallpaperAssetPath);
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            }
        }
    }

    /**
     * Builds an ACTION_ATTACH_DATA chooser for the copied image so the user can pick any app that
     * accepts "set as", with read and write access granted on the content Uri. Nothing happens
     * when the copy or the MediaStore lookup returns null.
     */
    private void setPictureAs(int index) {
        if (allowSetActions) {
            String wallpaperAssetPath = photoPath(index);
            if (wallpaperAssetPath != "") {
                // allowSetActions is always true inside this branch, so the copy is made under the
                // wallpaper name.
                Uri uri= prepareImageUri(index, allowSetActions);

                File publicImageFile = uri != null ? new File(uri.getPath()) : null;

                Uri publicImageUri = publicImageFile != null ? findOrInsertMediaUri(this, publicImageFile) : null;

                if (publicImageUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(publicImageUri,"image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent intent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is added to the chooser intent itself, not to the wrapped
                    // ATTACH_DATA intent.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The event is logged before startActivity, so it is recorded even when no
                    // activity can handle the chooser.
                    Analytics.trackEvent("Photo", "Set picture as", wallpaperAssetPath);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ae) {
                        // When no activity matches, WallpaperFallback either shows its own screen
                        // or the asset is written directly through WallpaperManager, the same way
                        // as the older-API branch of setAsWallpaper.
                        if (WallpaperFallback.isNeeded()) {
                            WallpaperFallback.show(this);
                        } else {
                            try {
                                if (wallpaperAssetPath != "") {
                                    try {
                                        wallpaperSetPending = true;
                                        try (InputStream ims = getResources().getAssets().open(wallpaperAssetPath)) {
                                            WallpaperManager.getInstance(this).setStream(ims);
                                        }
                                        Analytics.trackEvent("Photo", "Set as wallpaper", wallpaperAssetPath);
                                    } catch (IOException e) {
                                        wallpaperSetPending = false;
                                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                }
                            }
                            catch (NullPointerException ex) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemClick(int i) {
        try {
            Class<?> clazz = Class.forName("com.bririvio.emowallpapers.Gallery225480_Content");
            Intent intent = new Intent(this, clazz);
            // CLEAR_TOP reuses an existing instance of the content activity in this task rather
            // than stacking another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", i);
            IntentLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnf) {
            // Do nothing
        }
    }

    @Override
    protected final boolean usesCustomHandling() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTypeName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery225480_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        return adHelper.isEnabled(this, "none");
    }

    @Override
    protected final void loadContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu item id carries the adapter position and the group id carries the action (1 = set
     * as, 3 = share), as added in onCreateContextMenu. Group 2 is consumed without any action, and
     * any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Handle item selection

        final int index = item.getItemId();

        // An id of -1 matches RecyclerView.NO_POSITION, which getAdapterPosition returns when the
        // holder is not bound, so such an item is handed to the superclass.
        if (index == -1) return super.onContextItemSelected(item);

        switch (item.getGroupId()) {
            case 1: // Set as
                if (allowSetActions) {
                    final String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

                    // The request code and position are stored before any asynchronous step,
                    // because the dialog listener and onRequestPermissionsResult both read them
                    // later.
                    pendingRequest = 2;
                    selectedPosition = index;
                    int permissionCheck = ContextCompat.checkSelfPermission(Gallery225480.this, permission);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        // When Android says a rationale should be shown, the request is made only
                        // after the user presses OK in the dialog; Cancel closes the dialog
                        // without asking.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery225480.this, permission)) {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery225480.this, new String[]{permission}, pendingRequest);
                                    }
                                }
                            };
                            String message = getString(R.string.file_save_permission_request);
                            AlertDialog.Builder b = new AlertDialog.Builder(Gallery225480.this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
                            b.create().show();
                        } else {
                            ActivityCompat.requestPermissions(Gallery225480.this, new String[]{permission}, pendingRequest);
                        }
                    } else {
                        // With the permission already granted, the action runs at once for the
                        // stored position.
                        setAsWallpaper(selectedPosition);
                    }
                }
                break;
            case 2:
                break;
            case 3: // Share
                if (shareEnabled) {
                    Intent shareIntent = null;

                    if (shareEnabled) {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        String fileName = photoPath(index);
                        if (fileName != "") {
                            // The stream Uri is the FileAssetProvider authority followed by the
                            // asset path, so the file is shared from assets without being copied
                            // to storage.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.bririvio.emowallpapers.provider.FileAssetProvider/".concat(fileName)));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        } else {
                            shareIntent = null;
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, iFilter);

        if (providerId == -1) providerId = IdProvider.getId(this);

        setActivityTitle(R.string.Gallery225480_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounds the column count up whenever the width does not divide evenly, so the columns
            // then shrink to fill the screen instead of leaving a gap.
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }
            columnWidth = display.getWidth() / columnCount;

            // setHasFixedSize lets RecyclerView skip measuring itself again when only the
            // adapter's contents change.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                default:
                    layoutManager = new LinearLayoutManager(this);
            }

            recyclerView.setLayoutManager(layoutManager);

            photoAdapter = new PhotoAdapter(this, columnWidth, this);

            // Spacing of 4 dp between cells is added only in grid mode; list mode gets no
            // decoration.
            if (layoutType == 1) {
                float spacingDp = 4.0f;
                recyclerView.addItemDecoration(new ItemSpacingDecoration(this, spacingDp));
            }
            recyclerView.setAdapter(photoAdapter);
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver is registered for
        // exactly as long as the activity exists.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Continues the set-as action that was waiting on the permission, using the
                    // position stored in onContextItemSelected.
                    setAsWallpaper(selectedPosition);
                }

                return;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }













    /**
     * Feeds thumbnail asset names from the photo index array into square cells whose side is
     * columnWidth. Its item count is the length of that array, and the positions it reports are
     * used by the activity to index the full-size photo files array.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        private ImageLoader imageLoader = null;
        int photoIndexArrayRes = R.array.Gallery225480_photo_index_files;

        String[] fileNames;
        Resources resources;

        private int columnWidth;

        private ItemClickListener listener;

        public PhotoAdapter(Context context, int columnWidth, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();

            fileNames = resources.getStringArray(photoIndexArrayRes);

            this.columnWidth = columnWidth;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return fileNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) viewHolder;

            if (photoViewHolder != null && photoViewHolder.thumbnail != null) {
                // Thumbnails come from the same gallery_0 asset folder as the full images, but
                // their names are read from the index array rather than the photo files array.
                String imagePath = "Gallery225480/gallery_0/" + fileNames[i];

                ThumbnailTask task = new ThumbnailTask(photoViewHolder.thumbnail, imagePath);

                // The tag is set to the path before loading starts. When loadBitmap returns a
                // drawable, it is shown at once and the tag is cleared; otherwise the tag keeps
                // the path that this view's ThumbnailTask was built with.
                photoViewHolder.thumbnail.setTag(imagePath);

                BitmapDrawable thumb = imageLoader.loadBitmap(imagePath, task);

                if (thumb != null) {
                    photoViewHolder.thumbnail.setImageDrawable(thumb);
                    photoViewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, columnWidth, listener);
        }

        /**
         * Holds one grid cell. A tap is forwarded to the listener, and a long press builds the
         * context menu, but only if at least one of set-as or share is enabled when the holder is
         * created.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener listener;

            public PhotoViewHolder(View itemView, int columnWidth, ItemClickListener listener) {
                super(itemView);

                this.listener = listener;

                itemView.setOnClickListener(this);

                if (allowSetActions || shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Width and height are both set to columnWidth, so every thumbnail is a square
                    // of the computed column size.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth, columnWidth);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // The position may be RecyclerView.NO_POSITION (-1) if the holder has been
                    // unbound, and it is passed on unchanged.
                    int position = getAdapterPosition();

                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id of every entry, which is how
                // onContextItemSelected finds which image was pressed.
                int i = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (allowSetActions)
                    menu.add(1, i, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, i, 0, R.string.photo_context_menu_share);
            }
        }
    }

    /**
     * Runs on every wallpaper change while the activity is registered, but shows the success toast
     * only when this screen set wallpaperSetPending, then clears it so each request is toasted
     * once.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperSetPending = false;
            }
        }
    }
}
