// Stand-in for ImageWatcher's ImageWatcherHelper (com.github.iielse:ImageWatcher), which no registry here serves:
// show() lays an ImageWatcher over the activity's content; handleBackPressed() closes it.
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.view.ViewGroup;

import java.util.List;

public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    public void show(List<Uri> uris, int position) {
        if (uris == null || uris.isEmpty()) {
            return;
        }
        handleBackPressed();
        watcher = new ImageWatcher(activity, loader, uris, position);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Closes the viewer if it is showing; returns true when it was. */
    public boolean handleBackPressed() {
        boolean shown = watcher != null && watcher.dismiss();
        watcher = null;
        return shown;
    }
}
