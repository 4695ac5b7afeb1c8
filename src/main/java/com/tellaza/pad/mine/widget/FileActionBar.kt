/*
 * A horizontal bar inflated from file_manager_action_bar with save-to-album and delete buttons,
 * plus a text view that takes their place while a save is running. Callers recolor the buttons
 * from the selection count with updateButtons, and switch between the buttons and the progress
 * text with showLoading and showActionButtons. Clicks on both buttons go through this view's
 * onClick to the OnActionBarClickListener, which is held in mListener.
 */
package com.tellaza.pad.mine.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.tellaza.pad.mine.R

class FileActionBar @JvmOverloads constructor(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnClickListener {


    private val saveAlbumButton: TextView

    private val saveLoadingView: TextView

    private val deleteButton: TextView

    var mListener: OnActionBarClickListener? = null



    companion object {}

    init {

         // Inflating with this as the root attaches the layout's children directly to the bar, so
         // the findViewById calls below find them.
         LayoutInflater.from(context).inflate(R.layout.file_manager_action_bar, this)
        saveAlbumButton = findViewById<TextView>(R.id.save_album)
        saveLoadingView = findViewById<TextView>(R.id.save_loading)
         deleteButton = findViewById<TextView>(R.id.delete)
        saveAlbumButton.setOnClickListener(this)
        deleteButton.setOnClickListener(this)

        // The save button is forced visible only on Android 10 (Q) and later; on older versions it
        // keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveAlbumButton.visibility=View.VISIBLE
        }




    }


    /**
     * 更新按钮图标和文字颜色
     */
    fun updateButtons(selectedCount: Int) {
        // Any positive count shows the normal icons and text color c40; zero or a negative count
        // uses the _d icon variants and c41.
        if (selectedCount > 0) {
            var drawable = resources.getDrawable(R.mipmap.me_file_icon_save_album)
            // setCompoundDrawables draws with the drawable's existing bounds, so they are set to
            // its minimum size first; without this the icon would have empty bounds and not
            // appear.
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            saveAlbumButton?.setCompoundDrawables(null, drawable, null, null)

            drawable =resources.getDrawable(R.mipmap.me_file_icon_del)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            deleteButton?.setCompoundDrawables(null, drawable, null, null)

            context.resources?.let { 
                val colorBlue = it.getColor(com.common.view.R.color.c40)
                saveAlbumButton?.setTextColor(colorBlue)
                deleteButton?.setTextColor(colorBlue)
            }
        } else {
            var drawable = resources.getDrawable(R.mipmap.me_file_icon_save_album_d)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            saveAlbumButton?.setCompoundDrawables(null, drawable, null, null)

            drawable =resources.getDrawable(R.mipmap.me_file_icon_del_d)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            deleteButton?.setCompoundDrawables(null, drawable, null, null)

            context.resources?.let {
                val colorGrey = it.getColor(com.common.view.R.color.c41)
                deleteButton?.setTextColor(colorGrey)
                saveAlbumButton?.setTextColor(colorGrey)
            }
        }
    }

    /***
     * 显示保存进度
     */
    @SuppressLint("SetTextI18n")
    fun showLoading(progerss: Int) {
        //隐藏保存到相册、删除
        saveAlbumButton.visibility=View.INVISIBLE
        // INVISIBLE rather than GONE keeps the buttons' space, so the bar does not shift while the
        // progress text shows.
        deleteButton.visibility=View.INVISIBLE
        //显示保存进度
        saveLoadingView.visibility=View.VISIBLE
        // The progress is the only format argument, and the percent sign is appended after
        // formatting, so it never needs escaping in the string resource.
        saveLoadingView.text =
            java.lang.String.format(resources.getString(com.common.view.R.string.save_loading), progerss) + "%"
    }

    /**
     * 隐藏保存进度
     */
    fun showActionButtons(isSuccess: Boolean) {
        // Both buttons are set to VISIBLE here on every Android version, and the progress text is
        // hidden.
        saveAlbumButton.visibility=View.VISIBLE
        deleteButton.visibility=View.VISIBLE
        saveLoadingView.visibility=View.INVISIBLE
    }

    interface OnActionBarClickListener {
        fun onSaveAlbumClick()
        fun onDeleteClick()
    }

    /**
     * 点击事件监听
     */
    override fun onClick(v: View) {
        // With no listener, clicks are dropped; otherwise the view id picks the callback, and
        // other ids are ignored.
        if (mListener == null) {
            return
        }
        val viewId = v.id
        if (viewId == R.id.delete) {
            mListener?.onDeleteClick()
        } else if (viewId == R.id.save_album) {
            mListener?.onSaveAlbumClick()
        }
    }

    public fun setOnActionBarClickListener(listener: OnActionBarClickListener?) {
        this.mListener = listener
    }





}
