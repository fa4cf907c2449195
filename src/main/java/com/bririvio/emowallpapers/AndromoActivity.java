package com.bririvio.emowallpapers;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate sets the content view and the title before the subclass
 * looks up its views, and the options menu lists the activities of getActivityClasses().
 */
public abstract class AndromoActivity extends Activity {

    protected abstract String getActivityTitle();

    public abstract String[] getActivityClasses();

    protected boolean usesCustomHandling() {
        return false;
    }

    protected String getActivityTypeName() {
        return "";
    }

    protected boolean shouldShowAds() {
        return false;
    }

    protected void loadContentView() {
    }

    public void reloadAds() {
    }

    protected void setActivityTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base loadContentView sets no view, so a subclass overrides it. It runs before the
        // title is set.
        loadContentView();
        setTitle(getActivityTitle());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldShowAds()) {
            // reloadAds does nothing here unless a subclass overrides it.
            reloadAds();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        PackageManager pm = getPackageManager();
        String[] classes = getActivityClasses();
        // Item id and order are the array index, which onOptionsItemSelected maps back to a class.
        // A class missing from the manifest leaves a gap in the ids.
        for (int i = 0; i < classes.length; i++) {
            try {
                CharSequence label = pm.getActivityInfo(new ComponentName(this, classes[i]), 0).loadLabel(pm);
                menu.add(Menu.NONE, i, i, label);
            } catch (PackageManager.NameNotFoundException e) {
                // Not declared in the manifest: no item.
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String[] classes = getActivityClasses();
        int i = item.getItemId();
        // Ids outside the array do not belong to these items and go to the default handling.
        if (i >= 0 && i < classes.length) {
            Intent intent = new Intent();
            intent.setClassName(this, classes[i]);
            IntentLauncher.launch(this, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Whether ads of a type are shown: any type but "none". */
    public static class AdHelper {
        public boolean isEnabled(Context context, String adType) {
            return !"none".equals(adType);
        }
    }
}
