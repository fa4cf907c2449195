/*
 * Shows a grid of bundled photo assets as square thumbnails, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. The adapter reads
 * asset names from one string array, while the wallpaper and share actions resolve paths through a
 * second array at the same position. Setting a wallpaper may first ask for storage permission and
 * parks the chosen position until the permission result arrives. A broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, shows a success toast only after a direct wallpaper
 * write has marked itself pending.
 */
package com.bririvio.emowallpapers;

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

public class Gallery225481   extends AndromoActivity implements ItemClickListener {
  /**
   * Evaluated once when the class loads and shared by every instance; it gates both the context
   * menu entry and each wallpaper path below.
   */
  private static boolean wallpaperEnabled = !AdsHelper.isWallpaperRestricted();
  private static boolean shareEnabled = true;
  private static AndromoActivity.AdHelper adHelper = new AndromoActivity.AdHelper();

  /**
   * Binds each entry of the photo index array to a square thumbnail; item positions double as the
   * indexes the activity later passes to photoPath, so the two arrays must stay in the same order.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {
    String[] photoFiles;
    Resources resources;
    private final LayoutInflater inflater;
    private ImageLoader imageLoader = null;
    private ItemClickListener clickListener;
    private int thumbnailSize;
    /**
     * Names only, without folder; onBindViewHolder prefixes them with the gallery asset folder.
     */
    int photoFilesArrayId = R.array.Gallery225481_photo_index_files;

    public PhotoAdapter(Context context, int thumbnailSize,
                        ItemClickListener clickListener) {
      this.inflater = LayoutInflater.from(context);
      imageLoader = ImageLoader.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesArrayId);
      this.thumbnailSize = thumbnailSize;
      this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
      return new PhotoViewHolder(view, thumbnailSize, clickListener);
    }

    /**
     * Tags the view with its asset name and asks the image loader for a bitmap. A drawable
     * returned at once is shown and the tag cleared; when null comes back, nothing is set here and
     * the view is left to the ThumbnailTask handed to the loader.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
      final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
      if (viewHolder != null && viewHolder.thumbnail != null) {
        String assetName = "Gallery225481/gallery_1/" + photoFiles[position];
        final ThumbnailTask task = new ThumbnailTask(viewHolder.thumbnail, assetName);
        viewHolder.thumbnail.setTag(assetName);
        BitmapDrawable drawable = imageLoader.loadBitmap(assetName, task);
        if (drawable != null) {
          viewHolder.thumbnail.setImageDrawable(drawable);
          viewHolder.thumbnail.setTag(null);
        }
      }
    }

    @Override
    public int getItemCount() {
      return photoFiles.length;
    }

    /**
     * Owns one grid cell: forwards taps to the activity and builds the long-press menu, whose item
     * ids carry the cell's adapter position.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
      ImageView thumbnail = null;
      private ItemClickListener clickListener;

      public PhotoViewHolder(final View itemView, int thumbnailSize, ItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);
        // Without either action there would be an empty menu, so the long-press listener is
        // attached only when at least one is enabled.
        if (wallpaperEnabled || shareEnabled) {
          itemView.setOnCreateContextMenuListener(this);
        }
        thumbnail = itemView.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // Forces a square cell of the size computed in onCreate so columns tile the screen width
          // exactly.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
          thumbnail.setLayoutParams(layoutParams);
        }
      }

      @Override
      public void onClick(final View view) {
        if (clickListener != null) {
          int position = getAdapterPosition();
          clickListener.onItemClick(position);
        }
      }

      @Override
      public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The position becomes the menu item id; group 1 marks the wallpaper entry and group 3 the
        // share entry, which onContextItemSelected decodes.
        int position = getAdapterPosition();
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }
  }

  protected RecyclerView recyclerView;
  protected RecyclerView.LayoutManager layoutManager;
  PhotoAdapter adapter;

  /**
   * True only while a direct WallpaperManager write is outstanding; the receiver uses it to decide
   * whether to toast.
   */
  private boolean awaitingWallpaperSet = false;
  private final BroadcastReceiver wallpaperReceiver =
    new WallpaperChangeReceiver();

  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * Starts in grid mode, matching the GRID constant, which also turns on item spacing in onCreate.
   */
  private int layoutMode = 1;
  /**
   * -1 means no id has been fetched yet; onCreate fills it once.
   */
  int sessionId = -1;

  private int selectedIndex = -1;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperReceiver, wallpaperFilter);
    if (sessionId == -1) {
      sessionId = IdProvider.getId(this);
    }
    setActivityTitle(R.string.Gallery225481_activity_title);
    recyclerView = findViewById(R.id.recycler);
    if (recyclerView != null) {
      final WindowManager windowManager =
        (WindowManager) getSystemService(Context.WINDOW_SERVICE);
      final Display display = windowManager.getDefaultDisplay();
      // Square thumbnails: start at a third of the shorter side, then stretch to fill whole columns
      thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
      // For 1080x1920, 360 gives 3 columns and a 360 px cell. For 1000x1600, 1000/333 is 3 but 3
      // is below 3.003, so 4 columns and a 250 px cell.
      columnCount = display.getWidth() / thumbnailSize;
      // Integer division drops any leftover width; adding a column when it does so keeps the later
      // width/columnCount from leaving a gap.
      if (columnCount < (double) display.getWidth() / thumbnailSize) {
        columnCount++;
      }
      thumbnailSize = display.getWidth() / columnCount;
      recyclerView.setHasFixedSize(true);
      switch (layoutMode) {
        case LINEAR:
        {
          layoutManager = new LinearLayoutManager(this);
          break;
        }
        case GRID:
        {
          layoutManager = new GridLayoutManager(this, columnCount);
          break;
        }
        default:
        {
          layoutManager = new LinearLayoutManager(this);
        }
      }
      recyclerView.setLayoutManager(layoutManager);
      adapter = new PhotoAdapter(this, thumbnailSize, this);
      if (layoutMode == GRID) {
        recyclerView.addItemDecoration(new ItemSpacingDecoration(
          this,  4.0f));
      }
      recyclerView.setAdapter(adapter);
    }
    LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    AdBanner.load(this, adLayout);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate; leaving it out would leak the receiver past the
    // activity.
    unregisterReceiver(wallpaperReceiver);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // The id is the adapter position stored in onCreateContextMenu; -1 is what getAdapterPosition
    // reports for a cell no longer bound, and such items fall through to the superclass.
    int index = item.getItemId();
    if (index != -1) {
      switch (item.getGroupId()) {
        case 1: {
          if (wallpaperEnabled) {
            // The index is stored before any permission prompt because the grant arrives later in
            // onRequestPermissionsResult, which reads pendingPhotoIndex and matches on this same
            // code.
            permissionRequestCode = 2;
            pendingPhotoIndex = index;
            if (ContextCompat.checkSelfPermission
                (this, android.Manifest.permission.
                  WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
              // When a rationale is due, the request waits for the dialog's OK button; Cancel
              // falls through the switch and nothing is requested.
              if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener buttonClickListener=
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      switch(which){
                        case DialogInterface.BUTTON_POSITIVE: {
                          ActivityCompat.requestPermissions(Gallery225481.this, new String[]
                            {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                      }
                    }
                  };
                new AlertDialog.Builder
                  (this).setMessage(message).setPositiveButton(android.R.string.ok, buttonClickListener).setNegativeButton(android.R.string.cancel, buttonClickListener).create().show();
              } else {
                ActivityCompat.requestPermissions(this, new String[]
                  {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
              }
            } else {
              // Permission already held, so the wallpaper is set straight away.
              setAsWallpaper(pendingPhotoIndex);
            }
          }
          break;
        }
        case 2: {
          break;
        }
        case 3: {
          if (shareEnabled) {
            // A null intent means the photo array has an empty entry at this position, so nothing
            // is launched.
            Intent shareIntent = sharePhoto(index);
            if (shareIntent != null) {
              startActivity(shareIntent);
            }
          }
          break;
        }
        default: {
          // Groups other than 1, 2 and 3 are left for the superclass; handled groups return true.
          return super.onContextItemSelected(item);
        }
      }
      return true;
    }
    return super.onContextItemSelected(item);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  protected boolean usesCustomHandling() {
    return false;
  }

  @Override
  protected boolean shouldShowAds() {
    return adHelper.isEnabled(this, "none");
  }

  @Override
  protected void loadContentView() {
    setContentView(R.layout.photo_index_main);
  }

  @Override
  protected String getActivityTypeName() {
    return "Photo Index";
  }

  @Override
  protected String getActivityTitle() {
    return getString(R.string.Gallery225481_activity_title);
  }

  @Override
  public void reloadAds() {
    super.reloadAds();
    LinearLayout adLayout = findViewById(R.id.contentAdLayout);
    AdBanner.load(this, adLayout);
  }

  @Override
  public String[] getActivityClasses() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  public void onItemClick(final int index) {
    // The detail activity is loaded by name and told which position to show through the
    // index_position extra; if the class cannot be found, the tap does nothing.
    String className = "com.bririvio.emowallpapers.Gallery225481_Content";
    try {
      Class<?> clazz = Class.forName(className);
      Intent intent = new Intent(this, clazz);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", index);
      IntentLauncher.launch(this, intent);
    } catch (ClassNotFoundException e) {
    }
  }

  private Uri exportPhoto(final int index,
                          final boolean isWallpaper) {
    Uri uri = null;
    final String assetName = photoPath(index);
    String extension;
    File dstFile = null;
    if (assetName != "") {
      uri = Uri.parse(assetName);
      if (uri != null) {
        String fileName = uri.getLastPathSegment();
        extension = fileName.substring(fileName.lastIndexOf("."));
        String name;
        // A wallpaper export is always named wallpaper plus the asset's extension, so repeated
        // exports become wallpaper1, wallpaper2 and so on through uniqueFileUri.
        if (isWallpaper) {
          if (fileName != null && !"".equals(fileName)){
            extension = fileName.substring(fileName.lastIndexOf("."));
            name = "wallpaper";
          } else {
            extension = ".jpg";
            name = "wallpaper";
          }
        } else {
          if (fileName != null && !"".equals(fileName)) {
            name = fileName;
          } else {
            name = "image";
            extension = ".jpg";
          }
        }
        File targetSdCardDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          targetSdCardDir = new File
            (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
              File.separator + "EMO WALLPAPERS");
        } else {
          targetSdCardDir = new File
            (Environment.getExternalStorageDirectory() + File.separator + "Pictures"+ File.separator + "EMO WALLPAPERS");
        }
        // mkdirs is called so the first export on a device can create the folder before the copy
        // opens the file.
        if (!targetSdCardDir.exists()) {
          targetSdCardDir.mkdirs();
        }
        String destDir = targetSdCardDir.getAbsolutePath();
        String fileUri = null;
        if (destDir != null) {
          fileUri = uniqueFileUri(destDir, name, extension);
        }
        if (fileUri != null) {
          uri = Uri.parse(fileUri);
          if (uri != null) {
            dstFile = new File(uri.getPath());
          }
        } else {
          uri = null;
        }
        if (dstFile != null) {
          try {
            // A copy failure is logged, and null is returned.
            copyAssetToFile(getResources().getAssets().openFd(assetName), dstFile);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
          } catch (IOException io) {
            io.printStackTrace();
            uri = null;
          }
        }
      }
    }
    return uri;
  }

  /**
   * Maps a file on disk to a MediaStore content Uri: an existing row matched by absolute path is
   * reused, a file with no row gets a new row, and a missing file yields null. The cursor is
   * closed in every case by the finally block.
   */
  private static Uri findOrInsertMediaUri(Context context, File file) {
    final String absolutePath = file.getAbsolutePath();
    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
      new String[] {MediaStore.Images.Media._ID},
      MediaStore.Images.Media.DATA + "=? ",
      new String[] {absolutePath}, null);
    try {
      if (cursor != null && cursor.moveToFirst()) {
        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
      } else if (file.exists()) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, absolutePath);
        return context.getContentResolver().insert(
          MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      } else {
        return null;
      }
    } finally {
      if (cursor != null) cursor.close();
    }
  }

  /**
   * Probes name+extension, then name1, name2 and so on until no such file exists. With
   * wallpaper.jpg and wallpaper1.jpg present the result ends in wallpaper2.jpg; the existence
   * check and the later write are separate steps.
   */
  private static String uniqueFileUri(String destDir,
                                      String name,
                                      String extension) {
    String fileName = name + extension;
    File destFile = new File(destDir, fileName);
    int suffix = 0;
    while (destFile.exists()) {
      suffix++;
      fileName = name + suffix + extension;
      destFile = new File(destDir, fileName);
    }
    return "file://" + destDir + File.separator + fileName;
  }

  /**
   * Streams the asset through 8 KB buffers into the file; any read, write or close failure is
   * printed and rethrown to exportPhoto, which then returns null.
   */
  private static void copyAssetToFile(AssetFileDescriptor afd,
                                      File dstFile) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new BufferedInputStream(afd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(dstFile));
      byte[] buffer = new byte[8192];
      int n = 0;
      while ((n = in.read(buffer)) != -1) {
        out.write(buffer, 0, n);
      }
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Resolves a position against the full photo array; an empty entry yields an empty string, which
   * every caller treats as no photo. A position outside the array throws.
   */
  private String photoPath(int index) {
    String[] files = getResources().getStringArray(R.array.Gallery225481_photo_files);
    String assetName = "";
    if (!"".equals(files[index])) {
      assetName = "Gallery225481/gallery_1/" + files[index];
    }
    return assetName;
  }

  /**
   * On API level 9 and above, or when the fallback asks for a chooser, the work goes through
   * setPictureAs; older devices stream the asset straight into WallpaperManager.
   */
  private void setAsWallpaper(final int index) {
    if (wallpaperEnabled) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.useChooser()) {
        setPictureAs(index);
      } else {
        String assetName = photoPath(index);
        if (assetName != "") {
          try {
            // Set before the write so that the broadcast it triggers finds the flag and shows the
            // success toast.
            awaitingWallpaperSet = true;
            try (InputStream assetIs =
              getResources().getAssets().open(assetName)) {
              WallpaperManager.getInstance(this).
                setStream(assetIs);
            }
            Analytics.trackEvent("Photo", "Set as wallpaper", assetName);
          } catch (IOException e) {
            // Cleared so a later wallpaper change made by another app does not produce a success
            // toast here.
            awaitingWallpaperSet = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper,
              Toast.LENGTH_LONG).show();
          }
        }
      }
    }
  }

  /**
   * Exports the photo, resolves its MediaStore Uri and offers it through an ATTACH_DATA chooser
   * with read and write grants. Any null along that chain means no chooser is started. If starting
   * the chooser finds no activity, it shows the fallback or writes the wallpaper directly as
   * setAsWallpaper does.
   */
  private void setPictureAs(final int index) {
    if (wallpaperEnabled) {
      final String assetName = photoPath(index);
      if (assetName != "") {
        // The flag is true whenever this code runs, so the export always takes the wallpaper
        // naming branch.
        Uri exportedUri = exportPhoto(index, wallpaperEnabled);
        File imageFile = exportedUri != null ? new File(exportedUri.getPath()) : null;
        Uri savedUri = imageFile != null ? findOrInsertMediaUri(this, imageFile) : null;
        Intent intent = null;
        if (savedUri != null) {
          intent = new Intent(Intent.ACTION_ATTACH_DATA);
          intent.setDataAndType(savedUri, "image/*");
          intent.putExtra("mimeType", "image/*");
          intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        if (intent != null) {
          intent = Intent.createChooser
            (intent, getString(R.string.set_as_chooser_title));
          // Starts the chooser in a new task.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          Analytics.trackEvent("Photo", "Set picture as", assetName);
          try {
            startActivity(intent);
          } catch (ActivityNotFoundException anf) {
            // No app handles "set as": use the fallback or set the wallpaper directly
            if (WallpaperFallback.isNeeded()) {
              WallpaperFallback.show(this);
            } else {
              try {
                // Same direct write as setAsWallpaper's pre-Gingerbread branch, with the flag set
                // first so the receiver toasts on success.
                if (assetName != "") {
                  try {
                    awaitingWallpaperSet = true;
                    try (InputStream assetIs =
                      getResources().getAssets().open(assetName)) {
                      WallpaperManager.getInstance(this).
                        setStream(assetIs);
                    }
                    Analytics.trackEvent("Photo", "Set as wallpaper", assetName);
                  } catch (IOException e) {
                    awaitingWallpaperSet = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                      Toast.LENGTH_LONG).show();
                  }
                }
              } catch (NullPointerException npe) {
              }
            }
          }
        }
      }
    }
  }

  /**
   * Holds the request code used by the rationale dialog's OK handler; onContextItemSelected sets
   * it to 2, the value onRequestPermissionsResult checks.
   */
  int permissionRequestCode;
  /**
   * Position waiting for the storage permission result; only onRequestPermissionsResult and the
   * already-granted branch read it.
   */
  private int pendingPhotoIndex;

  /**
   * Builds an ACTION_SEND chooser whose stream is a content Uri naming the asset path under the
   * app's asset provider, so the file is served from the APK without an export. Returns null when
   * the array entry is empty.
   */
  private Intent sharePhoto(int index) {
    Intent intent = null;
    if (shareEnabled) {
      intent = new Intent(Intent.ACTION_SEND);
      intent.setType("image/jpeg");
      String assetName = photoPath(index);
      if (assetName != "") {
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse
          ("content://com.bririvio.emowallpapers.provider.FileAssetProvider/" +
            assetName));
        String text = getString(R.string.share_using);
        intent = Intent.createChooser(intent, text);
      } else {
        intent = null;
      }
    }
    return intent;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case 2:
        // An empty results array means the request was interrupted; only an explicit grant
        // continues with the parked position.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          setAsWallpaper(pendingPhotoIndex);
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  /**
   * Values of layoutMode; onCreate also falls back to a linear list for any other value.
   */
  private static final int LINEAR = 0;
  private static final int GRID = 1;

  /**
   * Reacts to every wallpaper-change broadcast but toasts only when this activity wrote the
   * wallpaper directly; the chooser path never sets the flag, so it gets no toast.
   */
  final class WallpaperChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (awaitingWallpaperSet) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        // Reset after the toast so one successful write produces one message.
        awaitingWallpaperSet = false;
      }
    }
  }
}
