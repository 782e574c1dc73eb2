/*
 * Wraps child views in a FrameLayout that draws a square close icon at a chosen corner and turns
 * taps on it into a close callback. Two Base64-encoded images are decoded into a
 * StateListDrawable, whose selected and empty states give the pressed and normal looks. Size
 * changes and setClosePosition set boundsChanged, and the next draw recomputes closeBounds and the
 * icon bounds from the current size and gravity. Touches flow from onInterceptTouchEvent to
 * onTouchEvent, which tests them against closeBounds, toggles the pressed state and fires the
 * listener on release. ClosePressReset then clears the pressed look shortly after.
 */
package com.soldavex.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CloseButtonLayout extends FrameLayout{

    /**
     * Base64-encoded image for the normal state, decoded once in the constructor by
     * createDrawable.
     */
    private final String closeImageData   = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAMAAADVRocKAAAAUVBMVEUAAAD///////////////////////////////////////////////8AAAAQEBAgICAwMDBAQEBQUFBgYGBwcHCAgICfn5+/v7/Pz8/v7+////9QtCtmAAAADXRSTlMAECBQYHCAj5+/z9/v87rZqQAAAfxJREFUeAHslc2SgyAQhHeJ8UcZVBIJ+P4PuoWZA26t7ehySZV9DKn+GLoz+bp06dKlD5IqqqabWV1TFiqn+61m71Rdfct090rPG9KV+r99PUPVKpu9d9PImpzPg7hrNgnOGlrJWBf4UN/PXr9lh5elP2Vf/IVWnaoOX9/1tKne8RAnClXy7UeCGnmK8qj/O93wpF09wzvrM/5+IIEGDwnA3xkSyThAAO/vSCx3LIcb8IcEYZeUBv6QoJUI0CJ/TGhF+2Hpj6GDMkuX7sIHCgMd1hAkj8QNTX5fDwQbwiP5xYm6qpb9kPijceKlE8KyNZRkgDH1Z8KGf0oYBSOoXw0K8zZh4EOzbhIeoYpf6dcmawI66uMHFQRoTgDZgIOYgt5dEhYboY8tLwwYccBXxYOFnZg7jhgQgD/H3O10yOI4cfQW96iIxwYXBlfLxIMCltQTQQLwj/Lwj6fhCCAB+HMIDcx4IkzA/jTBlHkPQQL05320A8AE5C8HYALwxwCFAUyA/hjwnQ+Q4Yk+L+QsNf1pzw4NAIBhEAi6iqruP21lTCTnYIcEePih8VfBnx1/19xwuGVy0/exhQcvHx15+OXx3RcQXKF8CfQ11hdxjxI8DPE4xwMpj9Q8FPRY04NZj5Y9HN/x/kvifT9Q+InFj0Qzc52ZuW505vKqqqr6JLIRlkedBesAAAAASUVORK5CYII=";
    /**
     * Base64-encoded image for the pressed state, registered under SELECTED_STATE_SET.
     */
    private final String closePressedImageData   = "iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAMAAADVRocKAAAAY1BMVEUAAAAjHyD///93cXH///9bVlZ3cXF3cXFxbGx3cXFybGx3cXF3cXFzbW13cXF3cXF0bm53cXF3cXETEhIZGBggHh4mJCQsKioyMDA5NjY/PDxFQkJSTU1eWVlkX19xa2t3cXE1H1L7AAAAE3RSTlMACBAgIDBQYHiAiI+fp7/P19/vm4QQ3gAAAg9JREFUeAHsld1ygyAUhNumahKNjoBIIhHf/ylb8cwEO2XBn5vMuJcysx/HXY8fhw4dOvRGOmV5WQ+kurxmpz3d04K8XdVFutPdczZ4xPLtcyS3AeqWbLt98bLqddeSOt2/nhcbpjgzMjFaCT6TUNrQITuvvX5FDk/F/5V6DpOqVUOkdH3dcK8aTUOsKNSFbt9yqJamuCz1n9I1Dx7Uw0xZr/HvJY+Q7AEB+mvBoyQ0IID3r3m09LIcUugPCGlk/xn0BwQW9z1U2B8Rqqj9YPsjlgKE7dI58gUZyRdLmtlLwg11vq87gklzd764qK4mdj84/mAce2mHYLdGEgDY/0vr+hPB4+8SWvsHCiTwp0Fm8BMkHYp5k3AK+fCrZm4yI8CjZnyQQwCzCQAbcEApsOCSUMgIP1ZwYVBHDb4qHswEmlpTxIAA/CnmOtAhhePE0Svco2w8FrgwuFpiPMhgSXtUeYn8rcaVd/UCSooAEKA/hVDCjDuOCdifdzBl2kOQAP1pHwUAmAD8YwGYgP0x4JsAiED+GPDpAXztCNj+it4v5F1q+tOeHVoBAMIwEBUI3kOx/7TILsB3lx3aJBd+aPpV+GfH3zU3HG6Z3vR5bOHBy0dHHn55fPcFRFcoXwJ9jfVF3KMEDkM8zvFAyiM1DwU91vRg1qNlD8c93vcDhZ9Y+Eg0WvvMzHW/zlxeKaX0AEs5cjxqSuS5AAAAAElFTkSuQmCC";
    /**
     * Created on the first completed tap and reused for every later one.
     */
    private ClosePressReset         pressReset;
    private CloseListener           closeListener;

    private AdSource                adSource;

    /**
     * Converts density-independent pixels to raw pixels using the display's metrics and keeps the
     * fraction; for example, 40dp at density 1.5 gives 60.0.
     */
    public static float dpToPx(float dp, Context context){
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }

    /**
     * Plays the standard click sound even when no listener is set, then notifies the listener if
     * there is one.
     */
    private void fireClose() {
        this.playSoundEffect(SoundEffectConstants.CLICK);
        if (this.closeListener != null) {
            this.closeListener.onClose();
        }

    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 55dp at density
     * 1.5 is 82.5, plus 0.5 is 83.0, which gives 83.
     */
    public static int dpToPxInt(float dp, Context context){
        return (int) (dpToPx(dp, context) + 0.5f);
    }

    /**
     * Reused rects, so draw allocates nothing. viewRect is the whole view, closeBounds is the
     * touch area, insetBounds is that area shrunk by closeInset, and gravityBounds is where the
     * icon is drawn.
     */
    private final Rect              viewRect  = new Rect();
    private final Rect              closeBounds  = new Rect();
    private final Rect              gravityBounds    = new Rect();
    private final Rect              insetBounds        = new Rect();
    private final StateListDrawable closeDrawable  = new StateListDrawable();
    private CloseGravity            closePosition  = CloseGravity.TOP_RIGHT;

    /**
     * Set by onSizeChanged and setClosePosition; draw clears it and recomputes the close geometry
     * once.
     */
    private boolean                 boundsChanged;
    /**
     * Side of the square touch area in pixels (55dp). closeSize is the side of the drawn icon
     * (40dp), and closeInset is the margin (1dp) between the two.
     */
    private final int               closeAreaSize;
    private final int    closeSize;
    private final int    closeInset;
    /**
     * Starts as a dp value and is converted to pixels in the constructor, so it holds pixels
     * afterwards.
     */
    private int                     topBarHeight = 48;
    private final int               touchSlop;

    private Paint clearPaint;

    /**
     * Switches the drawable between the pressed and normal images and redraws only the close area;
     * a call that matches the current state does nothing.
     */
    final void setClosePressed(boolean pressed) {
        if (pressed != this.isClosePressed()) {
            this.closeDrawable.setState(pressed ? SELECTED_STATE_SET : EMPTY_STATE_SET);
            this.invalidate(this.closeBounds);
        }
    }

    /**
     * Decodes a Base64 string into a Bitmap; BitmapFactory returns null when the bytes are not a
     * decodable image.
     */
    public Bitmap decodeBitmap(String loc) {
        byte[] decodedString = Base64.decode(loc, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * The target density is the screen's xdpi passed through dpToPxInt, and it sets how the bitmap
     * is scaled when drawn.
     */
    public Drawable createDrawable(Context context, String loc) {
        Bitmap bitMap = this.decodeBitmap(loc);

        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitMap);
        drawable.setTargetDensity(dpToPxInt(context.getResources().getDisplayMetrics().xdpi, context));
        return drawable;
    }

    /**
     * The pressed state is added before the empty one because a StateListDrawable picks the first
     * state set that matches, and EMPTY_STATE_SET matches any state.
     */
    public CloseButtonLayout(Context context, AdSource adSource) {
        super(context);
        closeDrawable.addState(SELECTED_STATE_SET, createDrawable(context, this.closePressedImageData));
        closeDrawable.addState(EMPTY_STATE_SET, createDrawable(context, this.closeImageData));
        closeDrawable.setState(EMPTY_STATE_SET);
        // With the view registered as the drawable's callback, the drawable can request redraws
        // through it.
        closeDrawable.setCallback(this);
        ViewConfiguration vc = ViewConfiguration.get(context);
        this.touchSlop = vc.getScaledTouchSlop();

        this.closeAreaSize = dpToPxInt(55, context);
        this.closeSize = dpToPxInt(40, context);
        this.closeInset = dpToPxInt(1, context);
        this.setWillNotDraw(false);

        // Taps are accepted even while the icon is hidden, until setCloseAlwaysInteractable(false)
        // is called.
        this.alwaysInteractable = true;

        clearPaint = new Paint();

        topBarHeight = dpToPxInt(topBarHeight, context);

        this.adSource = adSource;
    }

    /**
     * Places a closeAreaSize square inside frame according to the gravity and writes the result
     * into outBounds.
     */
    public void layoutClose(CloseGravity gravity, Rect frame, Rect outBounds) {
        applyGravity(gravity, this.closeAreaSize, frame, outBounds);
    }

    private void applyGravity(CloseGravity gravity, int size, Rect frame, Rect outBounds) {
        Gravity.apply(gravity.getGravity(), size, size, frame, outBounds);
    }

    /**
     * Works like layoutClose but uses the smaller closeSize square for the drawn icon.
     */
    private void applyCloseLayout(CloseGravity gravity, Rect frame, Rect outBounds) {
        applyGravity(gravity, this.closeSize, frame, outBounds);
    }


    boolean isInteractable() {
        return this.alwaysInteractable || this.closeDrawable.isVisible();
    }

    /**
     * Left and top edges are inclusive and right and bottom edges exclusive, each pushed out by
     * touchSlop: with closeBounds (890,0,1000,110) and a slop of 16, x values from 874 to 1015
     * count.
     */
    boolean isInCloseArea(int x, int y, int touchSlop) {
        return x >= this.closeBounds.left - touchSlop && y >= this.closeBounds.top - touchSlop && x < this.closeBounds.right + touchSlop && y < this.closeBounds.bottom + touchSlop;
    }

    /**
     * Compares array references, so it detects a press only when setClosePressed stored the
     * SELECTED_STATE_SET constant itself.
     */
    boolean isClosePressed() {
        return this.closeDrawable.getState() == SELECTED_STATE_SET;
    }

    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);
        clearPaint.setStyle(Paint.Style.FILL);
        clearPaint.setColor(Color.TRANSPARENT);
        canvas.drawRect(0, 0, getWidth(), topBarHeight, clearPaint);

        // Geometry is recomputed only after a size or position change. The touch square is placed
        // in the whole view and shrunk by closeInset on each side, and the icon square is placed
        // with the same gravity inside it. At density 2, on a 1000px-wide view with a top-right
        // gravity, closeBounds is (890,0,1000,110), insetBounds is (892,2,998,108) and the icon is
        // (918,2,998,82).
        if (this.boundsChanged) {
            this.boundsChanged = false;
            this.viewRect.set(0, 0, this.getWidth(), this.getHeight());
            this.layoutClose(this.closePosition, this.viewRect, this.closeBounds);
            this.insetBounds.set(this.closeBounds);
            this.insetBounds.inset(this.closeInset, this.closeInset);
            this.applyCloseLayout(this.closePosition, this.insetBounds, this.gravityBounds);
            this.closeDrawable.setBounds(this.gravityBounds);
        }

        if (this.closeDrawable.isVisible()) {
            // For one AdSource value the icon is never drawn, but the close area still takes
            // touches.
            if(!AdSource.INMOBI.equals(adSource)) this.closeDrawable.draw(canvas);
        }

    }

    /**
     * Returns the live rect, not a copy, so changes made by the caller move the touch area.
     */
    Rect getCloseBounds() {
        return this.closeBounds;
    }

    /**
     * Takes over only an ACTION_DOWN exactly inside the close area, with no slop; every other
     * event goes to the children.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int act = ev.getAction();
        if (act != MotionEvent.ACTION_DOWN) {
            return false;
        } else {
            int x = (int)ev.getX();
            int y = (int)ev.getY();
            return this.isInCloseArea(x, y, 0);
        }
    }

    /**
     * Only marks the geometry as stale; it is rebuilt on the next draw, not here.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.boundsChanged = true;
    }

    /**
     * Touches inside closeBounds plus touchSlop are consumed whenever the close is interactable,
     * and other actions such as ACTION_MOVE in that area are consumed without changing state. A
     * touch outside the area clears the pressed state and returns false, so the event is not
     * claimed.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int)ev.getX();
        int y = (int)ev.getY();
        if (this.isInCloseArea(x, y, this.touchSlop) && this.isInteractable()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.setClosePressed(true);
                    break;
                // Only a release that follows a press inside the area closes. The pressed image
                // stays for the platform's pressed-state duration, and then ClosePressReset clears
                // it.
                case MotionEvent.ACTION_UP:
                    if (this.isClosePressed()) {
                        if (this.pressReset == null) {
                            this.pressReset = new ClosePressReset(this);
                        }
                        this.postDelayed(this.pressReset, ViewConfiguration.getPressedStateDuration());
                        this.fireClose();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    this.setClosePressed(false);
            }

            return true;
        } else {
            this.setClosePressed(false);
            super.onTouchEvent(ev);
            return false;
        }
    }

    public void setCloseAlwaysInteractable(boolean alwaysInteractable) {
        this.alwaysInteractable = alwaysInteractable;
    }

    void setCloseBoundChanged(boolean b) {
        this.boundsChanged = b;
    }

    /**
     * The next draw overwrites a value set here whenever boundsChanged is true, because draw
     * recomputes closeBounds at that point.
     */
    void setCloseBounds(Rect rect) {
        this.closeBounds.set(rect);
    }

    /**
     * The new position takes effect in the draw that the invalidate triggers.
     */
    public void setClosePosition(CloseGravity closePosition) {
        this.closePosition = closePosition;
        this.boundsChanged = true;
        this.invalidate();
    }

    /**
     * Drawable.setVisible returns true only when visibility actually changed, so redundant calls
     * skip the redraw.
     */
    public void setCloseVisible(boolean visible) {
        if (this.closeDrawable.setVisible(visible, false)) {
            this.invalidate(this.closeBounds);
        }
    }

    public void setOnCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    private boolean alwaysInteractable;
}
