/*
 * An image view for doctor portraits. After drawing the image itself, it paints an orange diagonal
 * band across the top-left corner, writes the subject text along that band in white, and strokes a
 * rounded rectangle with the same white paint. The band and the text line are built once in init
 * from the window width, and setSubjectInfo redraws with new text. getBitmap, overriding
 * BaseImageView, returns a newly made rounded-corner bitmap the size of the view.
 */
package com.jalbeza.tgjhealth.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.jalbeza.tgjhealth.utils.DisplayUtil;
import com.jalbeza.tgjhealth.widget.BaseImageView;

public class DoctorPortraitImageView extends BaseImageView {

    private Paint bgPaint;

    private Paint paint;

    private Paint rePaint;

    private RectF rect;

    private String subjectInfo;

    private Path path;

    private Path bgPath;

    public DoctorPortraitImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DoctorPortraitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoctorPortraitImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        bgPaint = new Paint();
        bgPaint.setColor(Color.argb(255, 240, 155, 0));
        bgPaint.setTypeface(Typeface.DEFAULT);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(15);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(DisplayUtil.getSuitablePixelValue(25));

        // Geometry uses the window width, not the view's. With a 1080 px window, width / 8 is 135,
        // so the band runs between the diagonals at 135 and 135 + suitOffset, and the text line
        // sits halfway between them.
        int width = DisplayUtil.getWindowWidth(context);
        int suitOffset = DisplayUtil.getSuitablePixelValue(40);
        path = new Path();
        path.moveTo(0, width / 8 + suitOffset / 2);
        path.lineTo(width / 8 + suitOffset / 2, 0);

        bgPath = new Path();
        bgPath.moveTo(0, width / 8);
        bgPath.lineTo(width / 8, 0);
        bgPath.lineTo(width / 8 + suitOffset, 0);
        bgPath.lineTo(0, width / 8 + suitOffset);

        rePaint = new Paint();
        paint.setAntiAlias(true);
        // Taken at construction, before layout, so this rectangle keeps the size the view has at
        // that moment.
        rect = new RectF(0, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the band sits on top of the image.
        canvas.drawPath(bgPath, bgPaint);
        // With no subject set, only the empty band is drawn.
        if (subjectInfo != null) {
            canvas.drawTextOnPath(subjectInfo, path, DisplayUtil.getSuitablePixelValue(11), DisplayUtil.getSuitablePixelValue(11), paint);
        }
        canvas.drawRoundRect(rect, 5, 5, paint);
    };

    /**
     * Allocates a new ARGB_8888 bitmap on each call and fills a rounded rectangle with 8 px
     * corners. createBitmap needs a non-zero size, so this works only once the view has been laid
     * out.
     */
    private Bitmap createRoundConerImage() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap target = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, 8, 8, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(target, 0f, 0f, paint);
        return target;
    }

    /**
     * @param subjectInfo
     *            the subjectInfo to set
     */
    public void setSubjectInfo(String subjectInfo) {
        this.subjectInfo = subjectInfo;
        invalidate();
    }

    @Override
    public Bitmap getBitmap() {
        return createRoundConerImage();
    }
}
