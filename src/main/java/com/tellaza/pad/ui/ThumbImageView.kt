/*
 * A rounded image view that shows a thumbnail loaded from a file, sized to match a given video
 * view. It then animates the thumbnail shrinking toward the upper left and finally shows a tip
 * popup near the video view. showThumb sets the tag (100 or 101), resizes the layout params and
 * starts the image load. A successful load plays the animation, and the animation's end calls
 * showTipPopup, which builds the popup lazily through initPopupWindow. The Int tag is shared
 * state: it picks the tip text and is the value handed to ThumbClickListener. onDetachedFromWindow
 * drops the listener, animator listeners and popup.
 */
package com.tellaza.pad.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.common.view.R as CommonR
import com.tellaza.pad.base.R
import com.makeramen.roundedimageview.RoundedImageView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.assist.ImageScaleType
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener

class ThumbImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : RoundedImageView(context, attrs, defStyle) {
    /**
     * Copied from the video view in showThumb and reused by the animation and popup offsets, so
     * those steps depend on showThumb having run first.
     */
    private var imageHeight = 0
    private var imageWidth = 0
    private var popupWindow: PopupWindow? = null
    private lateinit var displayOptions: DisplayImageOptions
    private var animatorSet: AnimatorSet? = null
    private var tipTextView: TextView? = null
    private var clickListener: ThumbClickListener? = null
    /**
     * When true, showThumb narrows the width to a 9:16 portrait shape and adds a bottom margin and
     * top padding.
     */
    private var corridorMode: Boolean = false


    interface ThumbClickListener {
        fun onThumbClick(position: Int)
    }

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ThumbImageView)
            corridorMode =
                typedArray.getBoolean(R.styleable.ThumbImageView_thumb_corridor_mode, false)
            typedArray.recycle()
        }
        init()
    }

    private fun init() {
        displayOptions = DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.NONE)
            .build()
        setBackgroundResource(R.drawable.play_module_common_bg_orange_shape)
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
        setPadding(padding, padding, padding, padding)
        // Default tag, so a click before any showThumb reports 101 and the tip would use the image
        // text.
        tag = 101
        setOnClickListener {
            // The cast assumes tag always holds an Int, which holds as long as only this class
            // sets it.
            clickListener?.onThumbClick(tag as Int)
        }
    }

    private fun initPopupWindow() {
        // Built only once; later calls reuse the same popup and tipTextView.
        if (popupWindow == null) {
            val contentView = LayoutInflater.from(context).inflate(R.layout.play_module_snap_record_tip_view, null)
            tipTextView = contentView.findViewById(R.id.tv_thumb_tip)
            val closeIv = contentView.findViewById<ImageView>(R.id.close_iv)
            closeIv.setOnClickListener {
                dismissTip()
            }
            contentView.setOnClickListener {
                clickListener?.onThumbClick(tag as Int)
            }
            popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            popupWindow!!.isOutsideTouchable = false
            popupWindow!!.isFocusable = false
            popupWindow!!.setOnDismissListener {
                popupWindow!!.dismiss()
            }
            // The popup's width and height are WRAP_CONTENT here, so makeSpec yields UNSPECIFIED
            // specs and the content measures at its natural size; showTipPopup later reads that
            // measuredHeight.
            val widthSpec = makeSpec(popupWindow!!.width)
            val heightSpec = makeSpec(popupWindow!!.height)
            contentView.measure(widthSpec, heightSpec)
        }
    }

    fun dismissTip() {
        // Hides the thumbnail itself as well as the popup; isShowing reports this view's
        // visibility, not the popup's.
        visibility = GONE
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }

    fun isShowing(): Boolean {
        return visibility == VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clickListener = null
        setOnClickListener(null)
        clearAnimation()
        animatorSet?.removeAllListeners()
        popupWindow?.dismiss()
        popupWindow = null
    }

    private fun makeSpec(measureSpec: Int): Int {
        // Only WRAP_CONTENT maps to UNSPECIFIED; any other value is treated as an exact pixel
        // size.
        val mode = if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }

    fun showThumb(imagePath: String, videoView: View, isSnapEvent: Boolean) {
        // 100 when the event is not a snap, 101 when it is; showTipPopup uses 100 for the
        // video-saved string and anything else for the image-saved one.
        tag =  if (!isSnapEvent) {
            100
        } else {
            101
        }

        imageHeight = videoView.height
        imageWidth = videoView.width
        if (corridorMode){
            // Example: a video view 720 px tall gives a width of 720*9/16 = 405.
            imageWidth = imageHeight * 9 /16
        }
        val layoutParams = layoutParams
        // Replaces the params with a fresh instance of the same parent type, so any margins or
        // rules set earlier are lost. Params of other parent types are left unchanged.
        if (layoutParams is RelativeLayout.LayoutParams){
            val relativeLayoutParams = RelativeLayout.LayoutParams(imageWidth, imageHeight)
            if (corridorMode){
                // Corridor mode adds a 5 dp bottom margin and 5 dp top padding, with 1 dp on the
                // other sides, matching the padding set in init.
                val dp = 5
                val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
                val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
                relativeLayoutParams.bottomMargin = margin
                setPadding(padding, margin, padding, padding)
            }
            setLayoutParams(relativeLayoutParams)
        } else if (layoutParams is FrameLayout.LayoutParams) {
            val frameLayoutParams = FrameLayout.LayoutParams(imageWidth, imageHeight)
            if (corridorMode){
                val dp = 5
                val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
                val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
                frameLayoutParams.bottomMargin = margin
                setPadding(padding, margin, padding, padding)
            }
            setLayoutParams(frameLayoutParams)
        }else if (layoutParams is ConstraintLayout.LayoutParams) {
            val frameLayoutParams = ConstraintLayout.LayoutParams(imageWidth, imageHeight)
            if (corridorMode){
                val dp = 5
                val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), resources.displayMetrics).toInt()
                val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics).toInt()
                frameLayoutParams.bottomMargin = margin
                setPadding(padding, margin, padding, padding)
            }
            setLayoutParams(frameLayoutParams)
        }
        if (!TextUtils.isEmpty(imagePath)) {
            // The image loader takes URIs, so a plain file path needs the file scheme. An empty
            // path skips loading and leaves visibility untouched.
            val path = "file://$imagePath"
            // Every outcome makes the view visible, but only a completed load sets the border and
            // starts the animation.
            ImageLoader.getInstance().displayImage(path, ImageViewAware(this), displayOptions, object : SimpleImageLoadingListener() {
                override fun onLoadingCancelled(imageUri: String, view: View) {
                    visibility = VISIBLE
                }

                override fun onLoadingComplete(imageUri: String, view: View, loadedImage: Bitmap) {
                    visibility = VISIBLE
                    setBorderColor(resources.getColor(CommonR.color.c10))
                    setBorderWidth(CommonR.dimen.mobile_common_dp_5)
                    playFlyAnimation(videoView, videoView.top, this@ThumbImageView)
                }

                override fun onLoadingFailed(imageUri: String, view: View, failReason: FailReason) {
                    visibility = VISIBLE
                }
            })
        }
    }

    private fun playFlyAnimation(videoView: View, videoTop: Int, imageView: ImageView) {
        // Example with width 405 and height 720: X runs from 0 to -(405*11/30) = -148 using
        // integer division. Y runs from videoTop to videoTop + 168. Both scales go from 1 to
        // 0.13333334. X always starts at 0 regardless of the view's current position.
        val transX: ObjectAnimator = ObjectAnimator.ofFloat(imageView, "X", 0f, -(imageWidth * 11 / 30).toFloat())
        val transY: ObjectAnimator = ObjectAnimator.ofFloat(imageView, "Y", videoTop.toFloat(), (videoTop + imageHeight * 7 / 30).toFloat())
        val scaleX: ObjectAnimator = ObjectAnimator.ofFloat(imageView, "ScaleX", 1.0f, 0.13333334f)
        val scaleY: ObjectAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.13333334f)
        transX.duration = 600
        transY.duration = 600
        scaleX.duration = 600
        scaleY.duration = 600
        animatorSet = AnimatorSet()
        // The popup appears only after the whole set ends, so the tip never overlaps the moving
        // thumbnail.
        animatorSet?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                showTipPopup(videoView)
            }
        })

        animatorSet?.interpolator = LinearInterpolator()
        // Neither pair is ordered against the other, so all four animators start together and run
        // for 600 ms each.
        animatorSet?.play(transX)?.with(transY)
        animatorSet?.play(scaleX)?.with(scaleY)
        animatorSet?.start()
    }

    fun showTipPopup(videoView: View?) {
        initPopupWindow()
        tipTextView?.run {
            if (this@ThumbImageView.tag as Int == 100){
                setText(CommonR.string.video_content_video_save_to_file)
            }else{
                setText(CommonR.string.video_content_image_save_to_file)
            }
        }
        val contentView = popupWindow!!.contentView
        // Vertical offset centres the tip against part of the thumbnail. Example: content 60 px
        // tall and height 720 gives -(60 + 384)/2 = -222.
        val y = -(contentView.measuredHeight + imageHeight * 8 / 15) / 2
        val context = videoView?.context
        // A null videoView gives a null context, so nothing is shown. The same happens for a
        // finishing Activity, which avoids showing a window on a dying screen.
        if (context is Activity && !context.isFinishing) {
            // Horizontal offset is a fifth of the width plus 8 dp, e.g. 405 gives 81 px plus 8 dp.
            popupWindow!!.showAsDropDown(videoView, (imageWidth * 3) / 15 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt(), y, Gravity.TOP or Gravity.LEFT)
        }
    }

    /**
     * Affects only later showThumb calls; the current size and padding stay as they are.
     */
    fun setCorridorMode(isCorridorMode: Boolean) {
        corridorMode = isCorridorMode
    }

    /**
     * The listener receives the current tag (100 or 101) from both the thumbnail and the popup
     * content.
     */
    fun setThumbImageOnClickListener(listener: ThumbClickListener?) {
        clickListener = listener
    }

}
