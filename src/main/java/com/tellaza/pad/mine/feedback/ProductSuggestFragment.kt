/*
 * Replaces the picture picker of the web-view base fragment with a bottom menu of three items:
 * take a picture, pick from the album, and cancel. Choosing one of the first two builds a square
 * crop and resolves a cache folder for the current user. It then asks for permissions through the
 * base fragment's helper, and once they are granted it calls the base's photo handler. The menu
 * items go to the dialog as a parcelable list inside its arguments.
 */
package com.tellaza.pad.mine.feedback

import android.text.TextUtils
import android.os.Bundle
import android.view.View
import app.account.AccountManager
import app.core.module.photo.take.handler.TakePhotoHandler
import app.dialog.DefaultDialogCallback
import app.fileutil.LocalFileManager
import com.common.view.R
import com.common.view.common_view.dialog.BottomMenuDialog
import com.common.view.common_view.widget.CommonMenu4Lc
import com.tellaza.pad.mine.takephoto.model.CropOptions
import com.tellaza.pad.mine.webview.BaseWebViewFragment

class ProductSuggestFragment :BaseWebViewFragment(),View.OnClickListener{


    override fun showAvatarPickerMenu() {
        val list = arrayListOf<CommonMenu4Lc>()
        val commonMenu4Lc = CommonMenu4Lc()
        commonMenu4Lc.stringId = R.string.user_account_info_take_picture
        commonMenu4Lc.colorId = R.color.c40
        commonMenu4Lc.drawId = R.drawable.webview_greyline_btn
        commonMenu4Lc.textSize =
            resources.getDimensionPixelSize(R.dimen.webview_text_size_large)
        list.add(commonMenu4Lc)
        val commonMenu4Lc2 = CommonMenu4Lc()
        commonMenu4Lc2.stringId = R.string.user_account_info_select_from_album
        commonMenu4Lc2.colorId = R.color.c40
        commonMenu4Lc2.drawId = R.drawable.webview_greyline_btn
        commonMenu4Lc2.textSize =
            resources.getDimensionPixelSize(R.dimen.webview_text_size_large)
        list.add(commonMenu4Lc2)
        val commonMenu4Lc3 = CommonMenu4Lc()
        commonMenu4Lc3.stringId = R.string.common_cancel
        commonMenu4Lc3.colorId = R.color.c30
        commonMenu4Lc3.textSize =
            resources.getDimensionPixelSize(R.dimen.webview_text_size_large)
        // The cancel item gets a top margin and a different colour from the two action items above
        // it.
        commonMenu4Lc3.setMargins(0, resources.getDimensionPixelSize(R.dimen.webview_dp_10), 0, 0)
        commonMenu4Lc3.drawId = R.drawable.webview_greyline_btn
        list.add(commonMenu4Lc3)
        val bottomMenuDialog = BottomMenuDialog()
        bottomMenuDialog.setOnMenuItemClickListener(object : BottomMenuDialog.OnMenuItemClickListener {
            // Items are told apart by stringId alone, so cancel matches neither branch and runs
            // nothing here.
            override fun onMenuItemClick(t: CommonMenu4Lc) {
                val build =
                    CropOptions.Builder().setAspectX(1).setAspectY(1).setOutputX(200).setOutputY(200).build()
                val obj = t.stringId
                val path = LocalFileManager.getCacheDir(AccountManager.getInstance().getUserId())
                // With no cache path for the current user id, the click does nothing and no
                // permission prompt is shown.
                if (TextUtils.isEmpty(path)) {
                    return
                }
                if (obj == R.string.user_account_info_take_picture) {
                    val permissionHelper = getPermissionHelper()
                    // If the helper is null, the click does nothing. Taking a picture needs the
                    // camera and storage write permissions.
                    permissionHelper?.requestPermissions(
                        arrayOf(
                            android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        object : DefaultDialogCallback() {
                            // Only the granted case is overridden, so a denial falls back to the
                            // behaviour of DefaultDialogCallback.
                            override fun onGranted() {
                                val handler: TakePhotoHandler? = getTakePhotoHandler()
                                handler?.takePhotoWithCrop(path, build)
                            }
                        })
                } else if (obj == R.string.user_account_info_select_from_album) {
                    val permissionHelper2 = getPermissionHelper()
                    // Picking from the album asks only for storage write permission.
                    permissionHelper2?.requestPermissions(
                        arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        object : DefaultDialogCallback() {
                            override fun onGranted() {
                                val handler: TakePhotoHandler? = getTakePhotoHandler()
                                handler?.pickFromAlbumWithCrop(path, build)
                            }
                        })
                }
            }
        })
        val bundle = Bundle()
        // The dialog reads its items under "BUTTON_KEY_LIST", and this call needs CommonMenu4Lc to
        // be Parcelable.
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", list)
        bottomMenuDialog.arguments = bundle
        bottomMenuDialog.setOutsideCancelable(true)
        // The dialog goes on the activity's fragment manager, not a child manager, and is tagged
        // with its class's simple name.
        bottomMenuDialog.show(
            requireActivity().supportFragmentManager.beginTransaction(),
            BottomMenuDialog::class.java.simpleName
        )
    }
}
