/*
 * Runnable posted from the flood-fill loop that, when run, shows the given bitmap in the task's
 * image view.
 */
package app.async;

import android.graphics.Bitmap;

public class BitmapUpdater implements Runnable {

        public final FloodFillTask task;

        public final Bitmap bitmap;

        public BitmapUpdater(FloodFillTask task, Bitmap bitmap) {

            this.task = task;
            this.bitmap = bitmap;
        }

        @Override
        public void run() {
            this.task.imageView.setImageBitmap(this.bitmap);

        }
    }
