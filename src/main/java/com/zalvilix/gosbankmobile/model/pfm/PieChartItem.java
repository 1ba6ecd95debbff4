/*
 * Mutable base for pie-chart slices, extended by Item and Statistic. It holds an amount and its
 * percentage, color and highlight ints, start and end angles, and an optional Shader, and does no
 * computation or checking of its own.
 */
package com.zalvilix.gosbankmobile.model.pfm;

import android.graphics.Shader;

public class PieChartItem {

    /**
     * Primitive, so it reads 0.0 until set, unlike the nullable Double amounts in the subclasses.
     */
    private double amount;
    private int color;
    /**
     * No ordering between startAngle and endAngle is enforced here.
     */
    private float endAngle;
    private int highlight;
    private double percentAmount;
    private Shader shader;
    private float startAngle;

    public final double getAmount() {
        return this.amount;
    }

    public final void setAmount(double d) {
        this.amount = d;
    }

    public final double getPercentAmount() {
        return this.percentAmount;
    }

    public final void setPercentAmount(double d) {
        this.percentAmount = d;
    }

    public final int getColor() {
        return this.color;
    }

    public final void setColor(int color) {
        this.color = color;
    }

    public final int getHighlight() {
        return this.highlight;
    }

    public final void setHighlight(int i) {
        this.highlight = i;
    }

    public final float getStartAngle() {
        return this.startAngle;
    }

    public final void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public final float getEndAngle() {
        return this.endAngle;
    }

    public final void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
    }

    public final Shader getShader() {
        return shader;
    }

    public final void setShader(Shader shader) {
        this.shader = shader;
    }
}
