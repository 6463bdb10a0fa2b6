/*
 * An ImageView whose setProfileImage hands the bitmap straight to setImageBitmap; no scaling or
 * cropping is added here.
 */
package com.dravilia.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a user's profile photo; null clears it.
 */
public class ProfileImageView extends ImageView {

    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProfileImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
