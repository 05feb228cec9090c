package app.async;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.util.LinkedList;

/**
 * Scanline flood fill that paints the given bitmap in place from seed. Progress is shown every 50
 * spans and the result in onPostExecute.
 */
public class FloodFillTask extends AsyncTask {

    /**
     * new Handler() binds to the looper of the thread that constructs the task. Construct the task
     * on the main thread so progress posts reach the UI.
     */
    public final Handler handler = new Handler();
    public Bitmap bitmap;

    public Point seed;

    public int fillColor, targetColor;

    @SuppressLint("StaticFieldLeak")
    public ImageView imageView;

    public FloodFillTask(){

    }
    /**
     * Only fillColor is painted.
     */
    public FloodFillTask(final Bitmap image,final Point seed,final int targetColor,final int fillColor,ImageView imgView) {
        bitmap = image;
        this.seed = seed;
        this.targetColor = targetColor;
        this.fillColor = fillColor;
        imageView=imgView;
    }

    // dark gray outline pixels and pixels already in the fill color stop the fill
    public final boolean isBoundaryPixel(int color,int fillColor) {
        // Gray means red, green and blue are equal. For example, 0x808080 (128 each) stops the
        // fill, but 0x969696 (150 each) does not.
        return (Color.red(color) == Color.green(color) && (Color.green(color) == Color.blue(color)) && Color.red(color) < 150) || color == fillColor;
    }

    @Override
    public void onPreExecute() {

        super.onPreExecute();
    }
    @Override
    public void onPostExecute(Object result) {
        // Shows the finished bitmap on the UI thread.
        this.imageView.setImageBitmap(bitmap);
    }
    @Override
    public Object doInBackground(Object... arrayOfVoid) {
        Bitmap image=this.bitmap;
        Point p=this.seed;
        // targetColor is only compared with fillColor below. Which pixels get filled depends on
        // isBoundaryPixel alone.
        Log.e("fillColor==",fillColor+"");
        Log.e("targetColor==",targetColor+"");


        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        if (targetColor == fillColor) {
            // Filling a colour over itself changes nothing, so the bitmap is left as it is.
            return null;
        }

        if (targetColor != fillColor) {
            // Keep a queue of the next points to paint
            int count = 0;
            LinkedList<Point> q = new LinkedList<Point>();

            // Each pass fills one horizontal span through p. It queues at most one seed for each
            // run of open pixels above and below.
            do {
                int x = p.x;
                int y = p.y;

                // Whether a seed was already queued for the current span above / below
                boolean spanUp = false;
                boolean spanDown = false;

                // traverse left until there is a border
                while (x > 0 && !isBoundaryPixel(image.getPixel(x - 1, y),fillColor)) {
                    x--;
                }

                // Pixels painted with fillColor count as boundaries from then on, so no pixel is
                // filled twice and the fill ends.
                while (x < imageWidth && !isBoundaryPixel(image.getPixel(x, y),fillColor)) {
                    // draw pixel
                    image.setPixel(x, y, fillColor);

                    // check (once) if we should add the pixel above the current one to the queue
                    if (!spanUp && y > 0 && !isBoundaryPixel(image.getPixel(x, y - 1),fillColor)) {
                        q.add(new Point(x, y - 1));
                        spanUp = true;
                    } else if (spanUp && y > 0 && isBoundaryPixel(image.getPixel(x, y - 1),fillColor)) {
                        spanUp = false;
                    }

                    // check (once) if we should add the pixel below the current one to the queue
                    if (!spanDown && y < imageHeight - 1 && !isBoundaryPixel(image.getPixel(x, y + 1),fillColor)) {
                        q.add(new Point(x, y + 1));
                        spanDown = true;
                    } else if (spanDown && y < imageHeight - 1 && isBoundaryPixel(image.getPixel(x, y + 1),fillColor)) {
                        spanDown = false;

                    }
                    x++;
                }
                // poll returns null on an empty queue, which ends the do-while.
                p = q.poll();

                count++;
                // Every 50 spans, the same bitmap is posted for display while filling continues on
                // it.
                if (count == 50) {
                    count = 0;


                    final BitmapUpdater updater = new BitmapUpdater(this, image);
                    if (Thread.currentThread() != null) handler.post(updater);
                    else updater.run();
                }

            } while (p != null);
        }

        return null;
    }

}
