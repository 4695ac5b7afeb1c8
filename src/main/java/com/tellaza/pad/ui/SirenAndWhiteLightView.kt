/*
 * A compound view that inflates a layout holding an icon and a countdown text and shows exactly
 * one of them, chosen by a boolean mode. The mode comes from the isCountDownMode XML attribute at
 * construction and can be switched later through setViewMode. Both children get click listeners
 * that only show a short toast.
 */
package com.tellaza.pad.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.tellaza.pad.base.R

class SirenAndWhiteLightView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var iconView: ImageView? = null
    private var countDownView: TextView? = null
    /**
     * Declared nullable, but every assignment in this class stores a non-null Boolean, so initView
     * can use !! on it.
     */
    var viewMode: Boolean? = false  //true : 倒计时 false : 手动点击
        private set

    init {
        // Must run before initView, because initView reads viewMode to decide which child is
        // visible.
        readAttributes(context, attrs)
        initView(context)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SirenAndWhiteLightView)
        // Defaults to false (icon visible) when the attribute is absent or attrs is null.
        viewMode = typedArray.getBoolean(R.styleable.SirenAndWhiteLightView_isCountDownMode, false)
        typedArray.recycle()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.play_modele_sirenwhite_layout, this)


        iconView = findViewById(R.id.iv_sirenOrwhiteLight)
        countDownView = findViewById(R.id.tv_countDown)

        iconView?.setOnClickListener(IconClickListener(context))
        countDownView?.setOnClickListener(CountDownClickListener(context))

        //根据viewMode初始化视图状态
        iconView?.visibility = if (viewMode!!) View.GONE else View.VISIBLE
        countDownView?.visibility = if (viewMode!!) View.VISIBLE else View.GONE
    }

    fun setCountDownTime(time: String){
        countDownView?.text = time
    }

    fun setImageSource(resId: Int) {
        iconView?.setImageResource(resId)
    }

    /**
     * Updates viewMode as well as both visibilities, so the property always matches what is on
     * screen.
     */
    fun setViewMode(isCountDownMode: Boolean) {
        viewMode = isCountDownMode
        iconView?.visibility = if (isCountDownMode) View.GONE else View.VISIBLE
        countDownView?.visibility = if (isCountDownMode) View.VISIBLE else View.GONE
    }

    class IconClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(view: View?) {
            Toast.makeText(context, "图标被点击", Toast.LENGTH_SHORT).show()
        }
    }

    class CountDownClickListener(private val context: Context) : View.OnClickListener {
        override fun onClick(view: View?) {
            Toast.makeText(context, "倒计时被点击", Toast.LENGTH_SHORT).show()
        }
    }
}
