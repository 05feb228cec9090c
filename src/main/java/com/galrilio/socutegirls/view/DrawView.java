/*
 * Freehand drawing view in which each touch gesture builds one Path. On release, that path and the
 * Paint it was drawn with are appended to the parallel paths and paints lists, and a fresh pair is
 * started. onDraw replays the committed strokes in order and then draws the stroke in progress.
 * The setters only store colour, width, eraser, paint and zoom settings; updatePaint copies them
 * onto the current paint at the start of every touch event, so a change shows from the next touch
 * onward.
 */
package com.galrilio.socutegirls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;


import java.util.ArrayList;

public class DrawView extends View implements View.OnTouchListener {
    public Canvas drawCanvas;
    public Paint paint;
    /**
     * The width in pixels that updatePaint applies to each new or in-progress stroke.
     */
    public int strokeWidth = 5;
    public float lastX, lastY;
    public ImageView zoomImage;
    /**
     * paints.get(i) is the paint for paths.get(i), and the two lists are appended together on
     * ACTION_UP. Each stroke keeps its own Paint object, so later colour or eraser changes do not
     * recolour strokes that are already finished.
     */
    public ArrayList<Paint> paints = new ArrayList<>();

    /**
     * Both redo lists are cleared whenever a new stroke starts, and getRedoSize reports their
     * size.
     */
    public ArrayList<Path> redoPaths = new ArrayList<>();

    public ArrayList<Paint> redoPaints = new ArrayList<>();
    public boolean eraserEnabled = false;
    public boolean paintEnabled = false;
    /**
     * Used until setDrawingColor is called.
     */
    public int drawingColor = Color.BLUE;
    public OnStrokeListener listener;
    public ArrayList<Path> paths = new ArrayList<>();
    public Path path;
    public boolean zoomEnabled = false;

    public interface OnStrokeListener {
        void onStroke();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Both constructors call this method. It must run before any touch or draw, because onTouch,
     * updatePaint and onDraw all use paint and path without checking for null.
     */
    public void initPaint() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        Paint paint = new Paint();
        this.paint = paint;
        paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setColor(this.drawingColor);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.drawCanvas = new Canvas();
        this.path = new Path();
        updatePaint();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Drawing in list order keeps the stacking of the strokes, so an eraser stroke with CLEAR
        // removes only what was drawn before it.
        for (int i = 0; i < this.paths.size(); i++) {
            canvas.drawPath(this.paths.get(i), this.paints.get(i));
        }
        canvas.drawPath(this.path, this.paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Running updatePaint first means a colour or width set between events also changes the
        // stroke still in progress, because that stroke shares this paint object.
        updatePaint();
        // While zoom is on or painting is off, the event is consumed and the stroke listener is
        // not notified.
        if (this.zoomEnabled || !this.paintEnabled) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // Only extend the stroke once the pointer moved far enough, smoothing it with a quadratic curve.
                    float dx = Math.abs(x - this.lastX);
                    float dy = Math.abs(y - this.lastY);
                    // For example, with the last point at (10,10), a move to (12,13) has dx 2 and
                    // dy 3, so no curve point is added and only a redraw happens. A move to
                    // (15,10) has dx 5, so a curve is added with control point (10,10) ending at
                    // (12.5,10).
                    if (dx >= 4.0f || dy >= 4.0f) {
                        this.path.quadTo(this.lastX, this.lastY, (this.lastX + x) / 2.0f, (this.lastY + y) / 2.0f);
                        this.lastX = x;
                        this.lastY = y;
                    }
                    invalidate();
                }
            } else {
                // The stroke ends at the last point that was accepted, not at the position where
                // the finger was lifted.
                this.path.lineTo(this.lastX, this.lastY);
                this.drawCanvas.drawPath(this.path, this.paint);
                this.paints.add(this.paint);
                this.paths.add(this.path);
                // The committed path and paint now belong to the lists, so new objects are needed
                // before the next stroke can be changed safely; updatePaint then sets up the new
                // paint from the current settings.
                this.path = new Path();
                this.paint = new Paint();
                updatePaint();
                invalidate();
            }
        } else {
            this.redoPaths.clear();
            this.redoPaints.clear();
            // reset clears whatever the current path held before moveTo starts the new stroke at
            // the touch point.
            this.path.reset();
            this.path.moveTo(x, y);
            this.lastX = x;
            this.lastY = y;
            invalidate();
        }
        // The listener is called for every event that passes the zoom and paint check, including
        // moves below the 4-pixel threshold, and the event is consumed whether or not a listener
        // is set.
        if (this.listener != null) {
            this.listener.onStroke();
            return true;
        }
        return true;
    }

    public void setEvent(OnStrokeListener onStrokeListener) {
        this.listener = onStrokeListener;
    }

    /**
     * Counts the committed strokes only; a stroke still in progress is not included.
     */
    public int getUndoSize() {
        return this.paths.size();
    }

    public int getRedoSize() {
        return this.redoPaths.size();
    }

    /**
     * This only stores the colour; it reaches the paint at the next updatePaint, which runs on the
     * next touch or after a stroke is committed.
     */
    public void setDrawingColor(int color) {
        this.drawingColor = color;
    }

    public void setDrawingStroke(int strokeNumber) {
        this.strokeWidth = strokeNumber;
    }

    public int getPaintWidth() {
        return this.strokeWidth;
    }

    public void setPaintEnable(boolean enable) {
        this.paintEnabled = enable;
    }

    public void setEraserEnable(boolean enable) {
        this.eraserEnabled = enable;
    }

    /**
     * The image view is only stored here, and the redraw is requested so the view updates right
     * away.
     */
    public void setZoomEnabled(boolean enabled, ImageView imageView) {
        this.zoomEnabled = enabled;
        this.zoomImage = imageView;
        invalidate();
    }

    public boolean getZoomEnabled() {
        return this.zoomEnabled;
    }

    public DrawView(Context context) {
        super(context);
        initPaint();
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void updatePaint() {
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.paint.setMaskFilter(null);
        this.paint.setStrokeWidth(this.strokeWidth);
        // A transparent colour with CLEAR removes the pixels under eraser strokes instead of
        // painting over them.
        if (this.eraserEnabled) {
            // The eraser branch returns before drawingColor is applied, so the chosen colour is
            // kept and comes back once the eraser is turned off.
            this.paint.setColor(Color.TRANSPARENT);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            this.paint.setAntiAlias(true);
            return;
        }
        this.paint.setColor(this.drawingColor);
        this.paint.setXfermode(null);
        // The software layer is set only in this color branch, and the view keeps it afterwards.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.paint.setMaskFilter(null);
    }
}
