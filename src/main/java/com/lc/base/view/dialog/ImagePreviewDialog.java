/*
 * Dialog fragment that shows one drawable at full-screen size with a close button. The caller
 * fills the public params field before the dialog is shown. bindView finds the image and close
 * views, afterViewBind copies the drawable in, and onActivityCreated sizes the window to the
 * screen width and height.
 */
package com.lc.base.view.dialog;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.utils.DisplayUtils;

import com.lc.base.BaseDialogFragment;
import com.lc.base.R;

public class ImagePreviewDialog extends BaseDialogFragment {

    public PreviewParams params;
    /**
     * Filled by bindView; afterViewBind writes into it, so bindView has to run first.
     */
    public ImageView bigImage;

    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        // With null params or a null image the view keeps whatever the layout gives it.
        if (params != null && params.image != null) {
            bigImage.setImageDrawable(params.image);
        }
    }

    @Override
    public void bindView(View view) {
        bigImage = view.findViewById(R.id.bigimage);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.dialog_image_show;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This local params is the window's layout attributes, not the PreviewParams field it
        // shadows.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = DisplayUtils.getScreenWidth(getActivity());
        params.height = DisplayUtils.getScreenHeight(getActivity());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog is built with the custom theme.
        setStyle(STYLE_NORMAL, R.style.lf_dialog_theme);
        super.onCreate(savedInstanceState);
    }

    public static class PreviewParams {
        /** The image to show. */
        public Drawable image;
    }
}
