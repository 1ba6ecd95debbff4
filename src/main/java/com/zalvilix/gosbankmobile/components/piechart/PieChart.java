/*
 * Draws a pie whose slices follow PieChartItem amounts. setItems copies the list references,
 * writes each item's start and end angles from its share of the total, fills in missing colours
 * and requests a redraw. onDraw only reads those stored angles, colours and shaders. The item
 * objects themselves are changed, so the caller's items carry the same values.
 */
package com.zalvilix.gosbankmobile.components.piechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalvilix.gosbankmobile.model.pfm.PieChartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie of the items' amounts. Each item gets its slice's angles and, when it has none, a colour
 * from the palette, so a legend drawn after setItems shows the slice colours.
 */
public class PieChart extends View {
    /**
     * Colours repeat by position: the eleventh item gets the same colour as the first.
     */
    private static final int[] PALETTE = {
            0xFF1E88E5, 0xFFE53935, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA,
            0xFF00ACC1, 0xFFFDD835, 0xFF6D4C41, 0xFFD81B60, 0xFF546E7A
    };

    private final List<PieChartItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<? extends PieChartItem> newItems) {
        items.clear();
        items.addAll(newItems);
        double total = 0;
        for (PieChartItem item : items) {
            total += item.getAmount();
        }
        // Slices start at -90 degrees, the top of the circle, because drawArc measures clockwise
        // from three o'clock.
        float angle = -90;
        for (int i = 0; i < items.size(); i++) {
            PieChartItem item = items.get(i);
            // A colour the item already has is kept; 0 counts as unset.
            if (item.getColor() == 0) {
                item.setColor(PALETTE[i % PALETTE.length]);
            }
            // A zero total gives every slice a zero sweep instead of dividing by zero. With
            // amounts 1 and 3, the sweeps are 90 and 270, spanning -90 to 0 and 0 to 270.
            float sweep = total == 0 ? 0 : (float) (360 * item.getAmount() / total);
            item.setStartAngle(angle);
            item.setEndAngle(angle + sweep);
            angle += sweep;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The pie is the largest square that fits inside the padding, centred along the longer
        // side.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        oval.set(left, top, left + size, top + size);
        for (PieChartItem item : items) {
            paint.setColor(item.getColor());
            // When an item has a shader, it replaces the solid colour in the fill.
            paint.setShader(item.getShader());
            // useCenter true closes each arc to the centre, so slices draw as wedges.
            canvas.drawArc(oval, item.getStartAngle(), item.getEndAngle() - item.getStartAngle(), true, paint);
        }
    }
}
