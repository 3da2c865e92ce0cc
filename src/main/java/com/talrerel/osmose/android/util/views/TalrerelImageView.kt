package com.talrerel.osmose.android.util.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.RequestBuilder

/** The app's image view: shows what a Glide request loads. */
class TalrerelImageView
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {
        fun set(request: RequestBuilder<Drawable>) {
            request.into(this)
        }
    }
