/*
 * Changes the color, the corner radius, or both, of a view's existing background, which must be a
 * GradientDrawable or the cast throws; a null view is ignored. mutate() keeps the change from
 * reaching other views that share the same drawable state.
 */
package com.eldabex.cloudtalk.suyuncode.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeUtil {
    public static void setShape(View view, String colorStr, int radius){
        if (view ==  null) {
            return;
        }
        GradientDrawable gradientDrawable = (GradientDrawable)view.getBackground().mutate();
        // Color.parseColor expects forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException otherwise.
        gradientDrawable.setColor(Color.parseColor(colorStr)); // color
        gradientDrawable.setCornerRadius(radius); //radius
    }

    public static void setShape(View view, String colorStr){
        if (view ==  null) {
            return;
        }
        GradientDrawable gradientDrawable = (GradientDrawable)view.getBackground().mutate();
        gradientDrawable.setColor(Color.parseColor(colorStr)); // color
    }

    public static void setShape(View view, int radius){
        if (view ==  null) {
            return;
        }
        GradientDrawable gradientDrawable = (GradientDrawable)view.getBackground().mutate();
        gradientDrawable.setCornerRadius(radius); //radius
    }
}
