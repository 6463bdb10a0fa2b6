/*
 * Static bitmap helpers: proportional scaling to a target width, and a RenderScript blur that
 * returns a new bitmap and leaves the source untouched. The private constructor throws, so the
 * class is used only through its static methods.
 */
package com.dravilia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public abstract class BitmapUtils {

    private BitmapUtils() {
        throw new UnsupportedOperationException("No instances.");
    }

    /**
     * Height keeps the source's aspect ratio. For a 1200x800 source at width 300 the ratio is 4,
     * so the height is 200. Because of the int cast, fractional heights are truncated.
     */
    public static Bitmap scaleBitmap(Bitmap source, int width) {
        float aspectRatio = (float) source.getWidth() / width;
        int height = (int) (source.getHeight() / aspectRatio);
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * Blurs at radius 25, the largest `ScriptIntrinsicBlur` accepts, into a bitmap with the same
     * size and config. The U8_4 element expects four bytes per pixel.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        Allocation in = Allocation.createFromBitmap(rs, source);
        Allocation out = Allocation.createFromBitmap(rs, output);

        script.setRadius(25f);
        script.setInput(in);
        script.forEach(out);

        out.copyTo(output);

        // Allocations, script and RenderScript context are released only after `copyTo` has moved
        // the result into `output`.
        in.destroy();
        out.destroy();
        script.destroy();
        rs.destroy();

        return output;
    }

}
