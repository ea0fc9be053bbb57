/*
 * Converts between density-independent units and pixels using the display density scale, which is
 * read from the application context on every call.
 */
package dranovo.com.evo;

import android.content.Context;

public abstract class Utils {
    public static float toPixels(float dp, Context context){
        final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        return  (dp * scale);
    }

    public static float toDp(float px, Context context){
        final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        // Inverse of toPixels: at density 2.0, 30 px gives 15 dp.
        return  (px / scale);
    }
}
