/*
 * Robolectric tests that drive the two gallery screens as a user would. Each parameter row gives a
 * run its gallery, its detail activity, the other gallery, the asset folder, the file-name array
 * and the expected title, so every test runs once per gallery. Most tests start the gallery, tap
 * or long-press a grid cell, and then read from the activity's shadow what was started. A
 * LegacyMediaStore is registered before each test so that exporting a wallpaper can insert rows by
 * file path. The helpers at the end read assets, exported files and chooser intents for byte and
 * pixel comparisons.
 */
package com.bririvio.emowallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Each job of the two galleries, started and used as a person would. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * The one permission that Set as wallpaper needs before it writes its export; the tests grant
     * it, refuse it or have the gallery ask for it.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * {0} names each run after the first column, so results read as Gallery225480 or
     * Gallery225481; the constructor ignores that name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        // Each row matches the constructor's seven parameters in order. The fourth column is the
        // gallery that the options menu should open from this one, and the last is the title that
        // getTitle must return.
        return Arrays.asList(new Object[][] {
                {"Gallery225480", Gallery225480.class, Gallery225480_Content.class, Gallery225481.class,
                        "Gallery225480/gallery_0", R.array.Gallery225480_photo_files, "Wallpapers"},
                {"Gallery225481", Gallery225481.class, Gallery225481_Content.class, Gallery225480.class,
                        "Gallery225481/gallery_1", R.array.Gallery225481_photo_files, "More Wallpapers"},
        });
    }

    private final Class<? extends Activity> gallery;
    private final Class<? extends Activity> content;
    private final Class<? extends Activity> otherGallery;
    /**
     * dir plus a name from the photoFiles array forms an asset path, as photo() builds it.
     */
    private final String dir;
    private final int photoFiles;
    private final String title;

    public GalleryTest(String name, Class<? extends Activity> gallery, Class<? extends Activity> content,
                       Class<? extends Activity> otherGallery, String dir, int photoFiles, String title) {
        this.gallery = gallery;
        this.content = content;
        this.otherGallery = otherGallery;
        this.dir = dir;
        this.photoFiles = photoFiles;
        this.title = title;
    }

    // Opening a gallery, tapping, the options menu, long-pressing.

    @Test
    public void opensItsOwnThumbnailsInTheComputedGrid() throws Exception {
        // 320x470 px: 106 px fit 3 times with a strip left over, so 4 columns of 80 px.
        Activity activity = start();
        // RecyclerView here extends GridView, so getCount and getNumColumns are GridView's own
        // calls.
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(title, activity.getTitle().toString());
        assertEquals(3, grid.getCount());
        assertEquals(4, grid.getNumColumns());
        View item = grid.getChildAt(2);
        assertEquals(80, thumbnail(item).getLayoutParams().width);
        assertEquals(2, item.getPaddingLeft()); // 4 dp between items at mdpi
        // Thumbnails decode on a background pool, so the main looper must be pumped until every
        // visible cell has a drawable.
        waitForThumbnails(grid);
        // sameAs compares dimensions and pixels with a full decode of the asset, so the cached
        // thumbnail has to be an unscaled decode of the same file.
        assertTrue(((BitmapDrawable) thumbnail(item).getDrawable()).getBitmap().sameAs(decode(photo(2))));

        // 360x640 px: 120 px fit 3 times exactly, so 3 columns of 120 px.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        // The new qualifiers apply to activities started after them, so the gallery is started
        // again to see the wider screen.
        grid = start().findViewById(R.id.recycler);
        assertEquals(3, grid.getNumColumns());
        assertEquals(120, thumbnail(grid.getChildAt(0)).getLayoutParams().width);
    }

    @Test
    public void tapOpensTheDetailScreenOnThatPhoto() throws Exception {
        Activity activity = start();
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).performClick();
        // Robolectric only records the started intent; the test checks its target and then builds
        // the detail activity from it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(content.getName(), intent.getComponent().getClassName());

        // Building from that same intent carries over its index_position extra, so the tap and the
        // detail screen are checked as a pair.
        Activity detail = Robolectric.buildActivity(content, intent).setup().get();
        ViewGroup screen = detail.findViewById(android.R.id.content);
        // The root under android.R.id.content is the single ImageView that the detail screen
        // passed to setContentView.
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.getChildAt(0)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(decode(photo(1))));
    }

    @Test
    public void optionsMenuMovesToTheOtherGallery() {
        Activity activity = start();
        RoboMenu menu = new RoboMenu(activity);
        // RoboMenu collects the items that AndromoActivity adds, one for each class in
        // getActivityClasses that the manifest declares.
        activity.onCreateOptionsMenu(menu);
        // Both galleries list the same two labels in the same order, since the labels come from
        // the manifest and not from the current screen.
        assertEquals(2, menu.size());
        assertEquals("Wallpapers", menu.getItem(0).getTitle().toString());
        assertEquals("More Wallpapers", menu.getItem(1).getTitle().toString());

        // Item ids are indexes into getActivityClasses, so the other gallery's item is 0 when that
        // gallery is Gallery225480 and 1 otherwise.
        int other = otherGallery == Gallery225480.class ? 0 : 1;
        // true means AndromoActivity matched the id and launched through IntentLauncher rather
        // than falling back to the superclass.
        assertTrue(activity.onOptionsItemSelected(menu.getItem(other)));
        assertEquals(otherGallery.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressShowsTheContextMenu() {
        // A long-press on cell 0 is expected to open an AlertDialog titled Photo, listing the two
        // actions in this order.
        AlertDialog menu = contextMenu(start(), 0);
        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertEquals(Arrays.asList("Set as wallpaper", "Share"), titles(menu));
    }

    // Set as wallpaper.

    @Test
    public void setAsWallpaperExportsThePhotoAndStartsTheChooser() throws Exception {
        // Granted up front, so the export runs at once without any permission request.
        shadowOf(application()).grantPermissions(STORAGE);
        Activity activity = start();
        pick(activity, 1, "Set as wallpaper");

        Intent setAs = chosen(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // LegacyMediaStore numbers its rows from 1, so the first exported file becomes media id 1.
        assertEquals("content://media/external/images/media/1", setAs.getData().toString());
        // The export is expected to copy the asset byte for byte.
        assertArrayEquals(asset(photo(1)), exported("wallpaper.jpg"));

        pick(activity, 0, "Set as wallpaper");
        // A second export in the same test is written to wallpaper1.jpg, and wallpaper.jpg keeps
        // the first photo.
        assertArrayEquals(asset(photo(0)), exported("wallpaper1.jpg"));
    }

    @Test
    public void withoutPermissionItAsksAndSetsNothingWhenRefused() {
        Activity activity = start();
        pick(activity, 1, "Set as wallpaper");
        // Request code 2 is the one the gallery uses for this permission; the results delivered
        // below must carry it to be matched.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[] {STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        // A refusal, and then an empty result array, which Android delivers when a request is
        // cancelled; neither may start or write anything.
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[0]);
        // The queue was drained above, so null here means neither result started a chooser.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(exportDir(), "wallpaper.jpg").exists());
    }

    @Test
    public void afterARefusalTheRationaleAsksAndAGrantSetsTheSamePhoto() throws Exception {
        // With a rationale due, the gallery shows its own dialog first and requests nothing until
        // the user agrees.
        shadowOf(application().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Activity activity = start();
        pick(activity, 2, "Set as wallpaper");
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog posts its button click to the main looper, so the looper is idled before the
        // request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(application()).grantPermissions(STORAGE);
        // The grant carries no photo index, so the gallery must still hold position 2 from before
        // the dialog in order to export that photo.
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(activity).getAction());
        // Saved as wallpaper.jpg because this is the first export of the test.
        assertArrayEquals(asset(photo(2)), exported("wallpaper.jpg"));
    }

    @Test
    public void withoutAChooserAppTheWallpaperIsSetAndToastedOnce() throws Exception {
        shadowOf(application()).grantPermissions(STORAGE);
        // checkActivities(true) makes Robolectric reject intents that no installed activity
        // handles, so starting the chooser fails and the gallery has to set the wallpaper itself.
        shadowOf(application()).checkActivities(true);
        Activity activity = start();
        pick(activity, 1, "Set as wallpaper");

        // Robolectric's WallpaperManager shadow keeps the bitmap set for the system flag, which is
        // then compared by pixels.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(decode(photo(1))));
        // No toast yet: the success message waits for the system's broadcast.
        assertEquals(0, ShadowToast.shownToastCount());

        // The system sends this after a set; later changes from elsewhere stay silent.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // One toast for two broadcasts, after a single idle of the main looper.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    // Share.

    @Test
    public void shareServesThePhotoThroughTheAssetProvider() throws Exception {
        Activity activity = start();
        pick(activity, 2, "Share");

        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The Uri is the provider's authority followed by the asset path, which FileAssetProvider
        // strips of its leading slash before opening.
        assertEquals("content://com.bririvio.emowallpapers.provider.FileAssetProvider/" + photo(2), stream.toString());
        // Reading through the ContentResolver reaches FileAssetProvider.openAssetFile, so the
        // bytes are compared with the asset itself.
        assertArrayEquals(asset(photo(2)), read(activity.getContentResolver().openInputStream(stream)));

        try {
            // An asset path that does not exist must come back as FileNotFoundException from the
            // provider.
            activity.getContentResolver().openInputStream(Uri.parse(
                    "content://com.bririvio.emowallpapers.provider.FileAssetProvider/" + dir + "/none.jpg"));
            fail("no such asset");
        } catch (FileNotFoundException expected) {
        }
    }

    @Before
    public void useLegacyMediaStore() {
        // Registered before each test for the MediaStore authority, so the export's insert and
        // lookup reach LegacyMediaStore instead of Robolectric's provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore());
    }

    /**
     * The MediaStore that an app targeting SDK 28 sees: it takes a row by its file path (_data),
     * which Robolectric's own MediaStore, written for scoped storage, refuses.
     */
    static final class LegacyMediaStore extends ContentProvider {
        /**
         * The path of row n sits at index n - 1, so ids start at 1 and follow insertion order; a
         * repeated path is added again as a new row.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            // Only the first selection argument is read, taken as a file path; an unknown path
            // gives an empty cursor, and a known one a single row with its id.
            if (paths.contains(selectionArgs[0])) {
                cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The new id is the list size, so the second insert returns the given uri with 2
            // appended.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Activity start() {
        // setup() takes the activity through create, start, resume and visible before a test reads
        // its views.
        return Robolectric.buildActivity(gallery).setup().get();
    }

    private String photo(int index) {
        // For index 1 this is dir, a slash and the array's second name, the same path that the
        // detail screen opens.
        return dir + "/" + application().getResources().getStringArray(photoFiles)[index];
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private static File exportDir() {
        // Exports are read from EMO WALLPAPERS under the public Pictures folder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "EMO WALLPAPERS");
    }

    private static byte[] exported(String name) throws IOException {
        return read(new FileInputStream(new File(exportDir(), name)));
    }

    /** The intent that the chooser started last offers to the user. */
    private static Intent chosen(Activity activity) {
        // Both Set as wallpaper and Share are expected to wrap their intent in a chooser; anything
        // else started here fails the assertion.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static ImageView thumbnail(View item) {
        return item.findViewById(R.id.thumbnail);
    }

    private static void waitForThumbnails(RecyclerView grid) throws InterruptedException {
        // Up to 500 rounds about 10 ms apart, roughly 5 s, idling the main looper each time so
        // that finished ThumbnailTasks can post their drawable.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean loaded = true;
            for (int c = 0; c < grid.getChildCount(); c++) {
                // &= keeps scanning every child, and loaded stays true only if all of them have a
                // drawable.
                loaded &= thumbnail(grid.getChildAt(c)).getDrawable() != null;
            }
            if (loaded) {
                return;
            }
            Thread.sleep(10);
        }
        fail("thumbnails not loaded");
    }

    private static AlertDialog contextMenu(Activity activity, int position) {
        // performLongClick returns true only if a listener consumed the press, so a cell without a
        // long-press listener fails here.
        assertTrue(((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).performLongClick());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static List<String> titles(AlertDialog menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Each list row holds a MenuItem, so the title is read from that item rather than from
            // the row's view.
            titles.add(((MenuItem) menu.getListView().getItemAtPosition(i)).getTitle().toString());
        }
        return titles;
    }

    private static void pick(Activity activity, int position, String action) {
        AlertDialog menu = contextMenu(activity, position);
        // The item is found by its title rather than a fixed index, and idling lets the dialog's
        // click reach the gallery before the test goes on.
        shadowOf(menu).clickOnItem(titles(menu).indexOf(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap decode(String assetPath) throws IOException {
        // A full-size decode of the whole asset, used as the reference for pixel comparisons.
        return BitmapFactory.decodeStream(application().getAssets().open(assetPath));
    }

    private static byte[] asset(String assetPath) throws IOException {
        return read(application().getAssets().open(assetPath));
    }

    private static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the caller's stream even when a read fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
