package com.iot.reward.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.iot.reward.RewardReqHelper;

import java.io.InputStream;

/**
 *@ClassName     ImgLoader
 */
public class ImgLoader {

	/**
	 * The holder class creates the instance lazily and thread-safely on first getInstance call.
	 */
	private static class InstanceHolder {
		public static ImgLoader instance = new ImgLoader();
	}

	public static ImgLoader getInstance() {
		return InstanceHolder.instance;
	}

	public void loadImage(final Context context, final ImageView imageView,
			String imgUrl, final int defaultId) {

		RewardReqHelper.getInstance(context).reqImage(imgUrl,
				new RewardReqHelper.IRespImgCallback() {

					@Override
					public void onResp(InputStream is) {
						// decodeStream returns null when the stream cannot be decoded; the
						// default image is shown then.
						Bitmap bm = BitmapFactory.decodeStream(is);
						// The stream is closed before the view is updated.
						RewardReqHelper.getInstance(context).closeAll(is);
						if (bm == null) {
							imageView.setImageResource(defaultId);
						} else {
							imageView.setImageBitmap(bm);
						}
					}

					@Override
					public void onFailed(Throwable e) {
						imageView.setImageResource(defaultId);
					}
				});
	}
}
