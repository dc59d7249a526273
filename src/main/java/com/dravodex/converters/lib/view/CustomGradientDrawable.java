/*
 * A ShapeDrawable that fills its bounds with a linear gradient between two points, given as
 * fractions of width and height, clipped to rounded corners sized in dip. The constructor clamps
 * the gradient point and precomputes the colour stops. Each draw scales the points to the current
 * bounds and rebuilds the shader and the rounded shape only when the pixel geometry has changed.
 * The short constructor runs vertically from top centre to bottom centre.
 */
package com.dravodex.converters.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;

import com.dravodex.converters.lib.helper.ScreenHelper;

/**
 * Custom linear gradient drawable, It provides drawing capability in a way that
 * you can configure the starting point of the gradient and the highlight point
 * 
 * 
 */
public class CustomGradientDrawable extends ShapeDrawable {

    /**
     * Kept so the corner radius can be converted from dip to pixels on every draw.
     */
    private Context context;

    private float startX;
    private float startY;
    private int startColor;
    private float endX;
    private float endY;
    private int endColor;
    /**
     * Clamped into 0..1; it sets where the blend is concentrated.
     */
    private double gradientPoint;
    private double cornerRadiusDip;

    private int[] colorArray;
    private float[] positionArray;

    /**
     * Pixel geometry of the last built shader, compared on each draw to decide whether to rebuild
     * it.
     */
    private float gradientStartX;
    private float gradientStartY;
    private float gradientEndX;
    private float gradientEndY;
    private int cornerRadiusPixels;

    private LinearGradient linearGradient = null;

    public CustomGradientDrawable(Context context,
            float startX, float startY, int startColor,
            float endX, float endY, int endColor, double gradientPoint, double cornerRadiusDip) {
        super(new RectShape());

        this.context = context;
        this.startX = startX;
        this.startY = startY;
        this.startColor = startColor;
        this.endX = endX;
        this.endY = endY;
        this.endColor = endColor;
        this.gradientPoint = gradientPoint;
        if (gradientPoint < 0) {
            this.gradientPoint = 0;
        }
        if (this.gradientPoint > 1) {
            this.gradientPoint = 1;
        }
        // Below 0.5 the blend finishes at twice the point, leaving flat end colour after it. For
        // example, 0.25 gives stops 0, 0.5 and 1, so the top half blends and the bottom half is
        // solid.
        if (this.gradientPoint < 0.5) {
            colorArray = new int[] { startColor, endColor, endColor };
            positionArray = new float[] {
                    0f,
                    (float) (this.gradientPoint * 2),
                    1f };
        } else if (this.gradientPoint > 0.5) {
            colorArray = new int[] { startColor, startColor, endColor };
            positionArray = new float[] {
                    0f,
                    (float) (this.gradientPoint * 2 - 1),
                    1f };
        } else {
            colorArray = new int[] { startColor, endColor };
            positionArray = new float[] { 0f, 1f };
        }
        this.cornerRadiusDip = cornerRadiusDip;
        this.gradientStartX = 0;
        this.gradientStartY = 0;
        this.gradientEndX = 0;
        this.gradientEndY = 0;
        this.cornerRadiusPixels = 0;
    }

    public CustomGradientDrawable(
            Context context, int startColor, int endColor,
            double gradientPoint, double cornerRadiusDip) {
        this(context,
                0.5f, 0,
                startColor,
                0.5f, 1,
                endColor, gradientPoint, cornerRadiusDip);
    }

    @Override
	public void draw(Canvas canvas) {
        // Fractions become pixels for the current bounds; for example, 0.5 of a 200-pixel width is
        // 100.
        float currentGradientStartX = startX * getBounds().width();
        float currentGradientStartY = startY * getBounds().height();
        float currentGradientEndX = endX * getBounds().width();
        float currentGradientEndY = endY * getBounds().height();
        // The dip radius is rounded to a whole number before conversion, so 4.6 dip is treated as
        // 5.
        int currentCornerRadiusPixels =
                ScreenHelper.fromDipToPixels(context,
                        (int) Math.round(cornerRadiusDip));

        // A null shader forces the first build even when all the cached values still equal their
        // initial zeros.
        if (linearGradient == null ||
                currentGradientStartX != gradientStartX ||
                currentGradientStartY != gradientStartY ||
                currentGradientEndX != gradientEndX ||
                currentGradientEndY != gradientEndY ||
                currentCornerRadiusPixels != cornerRadiusPixels) {
            gradientStartX = currentGradientStartX;
            gradientStartY = currentGradientStartY;
            gradientEndX = currentGradientEndX;
            gradientEndY = currentGradientEndY;
            cornerRadiusPixels = currentCornerRadiusPixels;

            linearGradient =
                    new LinearGradient(
                            gradientStartX, gradientStartY,
                            gradientEndX, gradientEndY,
                            colorArray, positionArray, Shader.TileMode.CLAMP);
            getPaint().setShader(linearGradient);

            // The eight values are x and y radii for the four corners; the null inner rectangle
            // gives a filled shape.
            setShape(new RoundRectShape(new float[] {
                    cornerRadiusPixels, cornerRadiusPixels,
                    cornerRadiusPixels, cornerRadiusPixels,
                    cornerRadiusPixels, cornerRadiusPixels,
                    cornerRadiusPixels, cornerRadiusPixels },
                    null, null));
        }

        // Paints the current shape using the paint whose shader was set above.
        super.draw(canvas);
    }
}
