/*
 * Shows a dialog holding an image carousel. onCreate inflates the layout and falls back to four
 * built-in image addresses when no list was given. It then hands the list to the carousel with two
 * callbacks. One loads each image through the shared Universal Image Loader instance and answers
 * clicks with a toast; the other closes the dialog when the carousel asks. Cancelling does nothing
 * extra, and the back key is swallowed.
 */
package com.synetro.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.synetro.activity.R;
import com.synetro.view.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("Instantiatable")
public class DialogNotice extends Dialog implements DialogInterface.OnCancelListener {
    private View mView;
    private Context mContext;
    /**
     * A null or empty value selects the fallback list. A caller's non-empty list is stored by
     * reference, not copied.
     */
    private ArrayList<String> mImageUrl = null;
    private ImageCycleView mAdView;
    private String imageUrl1 = "http://img2.imgtn.bdimg.com/it/u=1956922635,651096575&fm=23&gp=0.jpg";
    private String imageUrl2 = "http://img0.imgtn.bdimg.com/it/u=2273095193,127655821&fm=23&gp=0.jpg";
    private String imageUrl3 = "";
    private String imageUrl4 = "http://n.sinaimg.cn/news/transform/20170204/pCco-fyafqxp5492501.jpg";

    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            // Image clicks do nothing beyond a short toast showing the position the carousel
            // reports.
            Toast.makeText(mContext, "position->" + position,
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Loading is delegated to the library's shared instance, which fetches the image into
            // the given view asynchronously.
            ImageLoader.getInstance().displayImage(imageURL, imageView);
        }

    };

    private ImageCycleView.ImageCycleViewCloseListener mImageCycleViewCloseListener = new ImageCycleView.ImageCycleViewCloseListener() {

        @Override
        public void closeIV() {
            // Closes through dismiss rather than cancel, so the empty onCancel below is not
            // invoked on this path.
            dismiss();
        }
    };

    public DialogNotice(Context context) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        setOnCancelListener(this);
    }

    public DialogNotice(Context context, ArrayList<String> imgList) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.mImageUrl = imgList;
        setOnCancelListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_notice, null);
        this.setContentView(mView);
        setCanceledOnTouchOutside(true);

        // Assigns a new list of four fixed entries to the field, so a caller's empty list object
        // is left unchanged.
        if (mImageUrl == null || mImageUrl.size() <= 0) {
            mImageUrl = new ArrayList<String>();
            mImageUrl.add(imageUrl1);
            mImageUrl.add(imageUrl2);
            mImageUrl.add(imageUrl3);
            mImageUrl.add(imageUrl4);
        }
        // This lookup needs the view inflated above, because it searches mView for the carousel
        // id.
        mAdView = (ImageCycleView) mView.findViewById(R.id.ad_view);
        mAdView.setImageResources(mImageUrl, mAdCycleViewListener,
                mImageCycleViewCloseListener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean isDispatch = true;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            isDispatch = false;
            break;
        }
        return isDispatch;
    }
}
