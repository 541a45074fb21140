/*
 * Models one white dot of a starfield that moves outward from the canvas center. The constructor
 * places it on a ray at an angle from Utils.rand and a starting distance from Utils.randFloat.
 * Each draw call advances the dot along that ray and paints a small circle, and isVisible reports
 * whether it is still inside maxDistance. Stars with increaseSpeed set move faster and grow larger
 * the farther out they get.
 */
package com.priretec.spacestarswatchface;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class Star {
    Paint starPaint;
    float startX;
    float startY;
    float currentX;
    float currentY;
    float maxDistance;
    float currentDistance;
    float angle;
    float baseSpeed;
    float maxSpeed;
    float baseSize;
    float maxSize;
    boolean increaseSpeed;

    public Star(int CanvasWidth, int CanvasHeight, boolean isRound, float speed) {
        // Integer division, so a 401-pixel width gives a center at 200.
        startX = CanvasWidth / 2;
        startY = CanvasHeight / 2;
        currentX = startX;
        currentY = startY;

        if (isRound) {
            // A round screen stops at the larger half-side and a rectangular one at the
            // half-diagonal; for example, 400x400 gives 200 or about 282.8.
            maxDistance = (startY > startX) ? startY : startX;
        } else {
            maxDistance = (float)Math.sqrt(Math.pow(startX, 2) + Math.pow(startY, 2));
        }

        // Bounds are a tenth and half of the width, for example 40 and 200 on a 400-pixel canvas,
        // so new stars don't all start at the center.
        currentDistance = Utils.randFloat(CanvasWidth / 10, CanvasWidth / 2);
        angle = Utils.rand(0,360);
        baseSpeed = speed;
        maxSpeed = baseSpeed * 4;
        baseSize = 0.8f;
        maxSize = 2;
        increaseSpeed = Utils.rand(0,10) > 8;

        // initialise star paint and style
        starPaint = new Paint();
        starPaint.setColor(Color.WHITE);
        starPaint.setStyle(Paint.Style.FILL);
    }

    public Canvas draw(Canvas canvas) {
        float speed = baseSpeed;
        float size = baseSize;

        if (increaseSpeed) {
            // Both terms scale with how far out the star is. For example, baseSpeed 2 (maxSpeed 8)
            // at distance 100 of 200 gives speed 6 and size 0.8 + 1 = 1.8.
            speed += (maxSpeed * currentDistance) / maxDistance;
            size += (maxSize * currentDistance) / maxDistance;
        }

        currentDistance += speed;
        currentX = startX + currentDistance * (float)Math.sin(angle);
        currentY = startY + currentDistance * (float)Math.cos(angle);
        canvas.drawCircle(currentX, currentY, size, starPaint);

        return canvas;
    }

    public boolean isVisible() {
        // Once this is false the star keeps moving outward, and nothing in this class resets it.
        return currentDistance < maxDistance;
    }
}
