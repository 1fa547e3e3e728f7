/*
 * Splash screen that plays a zoom-in animation on the logo image. When that animation ends, it
 * opens MainActivity and finishes itself.
 */
package com.mivebex.shubhsandesh.television

import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

class MainSplash : AppCompatActivity(), Animation.AnimationListener {
    private lateinit var animZoomIn: Animation

    override fun onAnimationEnd(animation: Animation) {
        // The identity check means only the end of animZoomIn triggers navigation.
        if (animation == animZoomIn) {
            val intent = Intent(
                this@MainSplash,
                MainActivity::class.java
            )
            startActivity(intent)
            // Finishing removes the splash, so it is not left in the task underneath MainActivity.
            this.finish()
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mainsplash)
        animZoomIn = AnimationUtils.loadAnimation(applicationContext, R.anim.zoom_in);
        // The listener is attached before the animation starts, so onAnimationEnd receives its
        // end.
        animZoomIn.setAnimationListener(this)
        findViewById<ImageView>(R.id.imageView).startAnimation(animZoomIn)
    }
}
