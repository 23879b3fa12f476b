/*
 * Animates colour changes over 250 ms for a view background, an action bar, the status bar or any
 * listener, and also builds a SecretKeySpec from a string. Each animate method creates its own
 * ValueAnimator with an ArgbEvaluator, so the calls share no state. A second call on the same
 * target runs alongside the first rather than replacing it.
 */
package com.tallenex.topup.utility;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.Window;

import com.tallenex.topup.model.SpecialOperators;

import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("unused")
public class ColorAnimator {
    /**
     * Receives every interpolated colour as a packed ARGB int, so callers can apply the animation
     * to targets the other methods don't cover.
     */
    public interface ColorListener {
        void onColorChanged(int color);
    }

    public static void animateViewBackground(final View view, int colorFrom, int colorTo) {
        // ArgbEvaluator blends alpha, red, green and blue separately, so halfway from 0xFF000000
        // to 0xFFFFFFFF each colour channel is near 0x7F or 0x80.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(250); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    public static void animateActionBarBackground(final ActionBar actionBar, int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(250); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // A new ColorDrawable is made for every frame, since the action bar takes a
                // drawable rather than a colour int.
                actionBar.setBackgroundDrawable(new ColorDrawable((int) animator.getAnimatedValue()));
            }
        });
        colorAnimation.start();
    }

    public static void animateStatusBarColor(final Window window, int colorFrom, int colorTo) {
        // Window.setStatusBarColor exists only from API 21; on older devices the method does
        // nothing and the colour stays as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.setDuration(250); // milliseconds
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    window.setStatusBarColor((int) animator.getAnimatedValue());
                }
            });
            colorAnimation.start();
        }
    }

    public static void animateColor(final ColorListener listener, int colorFrom, int colorTo) {
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(250); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                listener.onColorChanged((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    public static SecretKey createSecretKey(String keyToHash) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // The algorithm name is 'D' plus the first two characters of the country code, so a code
        // starting "XY" gives "DXY". A code shorter than two characters throws
        // StringIndexOutOfBoundsException.
        String saltBit1 = "Driver".charAt(0) + SpecialOperators.getInstance().getCountryCode().substring(0, 2);
        // The key bytes are the string's bytes in the platform default charset, so the same string
        // can give different bytes on devices with different defaults.
        return new SecretKeySpec(keyToHash.getBytes(), saltBit1);
    }
}
