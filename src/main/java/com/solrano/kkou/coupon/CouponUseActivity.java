/*
 * Shows one coupon either as a downloaded picture or as title, content and source text, depending
 * on whether an image URL arrives in the intent extras. onCreate reads the extras, binds the
 * views, fills the coupon body and then either asks the server to receive the coupon or shows the
 * code and tips at once. couponCode is shared state: it may come from the extras, is replaced by a
 * successful receive response, drives updateCodeAndTipsUI, and is handed back to the caller when
 * the screen is left.
 */
package com.solrano.kkou.coupon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.mvc.app.comand.CouponReceiveCommand;
import com.torvavia.mvc.common.Request;
import com.torvavia.mvc.common.Response;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;

public class CouponUseActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Id given to CouponReceiveCommand; onSuccess and onError compare response.getId() against it
	 * to recognise the receive request.
	 */
	private static final int HTTP_REQUEST_RECEIVE = 1;
	private View progressBar;
	private TextView tvContent;
	private String couponId;
	private String couponCode;
	// ”整张图片”优惠券
	private TextView tvCodePicture;
	private ImageView ivCoupon;
	private String imageUrl;

	// ”纯文本”优惠券
	private String couponTitle;
	private String couponContent;
	private String couponSource;
	private TextView tvTitle;
	private TextView tvSource;
	private TextView tvCodeNoPicture;
	private TextView tvUseTips;
	private boolean isNeedReceived;// 是否需要领取优惠券

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_use_layout);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			imageUrl = bundle.getString("com.solrano.kkou.image_urls");
			couponTitle = bundle.getString("title");
			couponContent = bundle.getString("content");
			couponSource = bundle.getString("source");
			couponId = bundle.getString("couponId");
			isNeedReceived = bundle.getBoolean("isNeedReceived",
					false);
			couponCode = bundle.getString("couponCode");
		}
		initUI();
		fillInfo();
		// A receive request is made only when receiving is required and no code came in the
		// extras. If couponId is also empty, receiveCoupon sends nothing and updateCodeAndTipsUI
		// is never called, so the code views keep their layout defaults.
		if (isNeedReceived && TextUtils.isEmpty(couponCode)) {
			receiveCoupon();
		} else {
			updateCodeAndTipsUI();
		}
	}

	private void initUI() {
		setupTitleBar();
		tvTitle = ((TextView) findViewById(R.id.tv_title));
		tvContent = ((TextView) findViewById(R.id.tv_content));
		tvSource = ((TextView) findViewById(R.id.tv_source));
		ivCoupon = ((ImageView) findViewById(R.id.iv_coupon));
		progressBar = findViewById(R.id.progress_bar);
		tvCodeNoPicture = (TextView) findViewById(R.id.tv_code_no_pic);
		tvCodePicture = (TextView) findViewById(R.id.tv_favorite_code);
		tvUseTips = (TextView) findViewById(R.id.tv_tips);
	}

	/**
	 * For example, with isNeedReceived true and code "A1", the picture label shows the formatted
	 * code and the text label gets the code prefix plus "A1". With isNeedReceived false, the text
	 * label is hidden first, so setting its text does not make it visible. An empty code always
	 * hides the text label.
	 */
	private void updateCodeAndTipsUI() {
		// 如果优惠券码不为空，则显示优惠券码
		if (isNeedReceived && !TextUtils.isEmpty(couponCode)) {
			tvCodePicture.setVisibility(View.VISIBLE);
			tvCodePicture.setText(getString(R.string.coupon_favorite_code,
					couponCode));
		} else if (!isNeedReceived) {
			tvCodeNoPicture.setVisibility(View.GONE);
		} else {
			tvCodePicture.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(couponCode)) {
			tvCodeNoPicture.setText(getString(R.string.code) + couponCode);
		} else {
			tvCodeNoPicture.setVisibility(View.GONE);
		}
		// The tip text depends only on isNeedReceived, not on whether a code is known.
		tvUseTips.setText(isNeedReceived ? R.string.coupon_use_tip1
				: R.string.coupon_use_tip0);
	}

	/**
	 * 加载优惠券信息界面
	 * */
	private void fillInfo() {
		// Choosing the image branch hides the text layout. The image view itself becomes visible
		// only once a bitmap is available.
		if (!TextUtils.isEmpty(imageUrl)) {// 有链接，下载图片，并且显示
			findViewById(R.id.text_layout).setVisibility(View.GONE);
			downloadImage(ivCoupon, imageUrl);
		} else {// 无图片，显示文字
			findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
			tvTitle.setText(couponTitle);
			tvContent.setText(couponContent);
			tvSource.setText(couponSource);
			ivCoupon.setVisibility(View.GONE);
			findViewById(R.id.image_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * 下载图片
	 * 
	 * @param imageView
	 *            显示图片的ImageView对象
	 * @param imageUrl
	 *            下载路径
	 */
	@Override
	public void downloadImage(final ImageView imageView, final String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
			ImageAsyncDownloader.LoadBitmapCallback imageCallback = new ImageAsyncDownloader.LoadBitmapCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String imageUrl) {
					// A bitmap that is null or recycled is ignored, so the placeholder and
					// progress bar stay as they are.
					if (imageView != null && bitmap != null
							&& !bitmap.isRecycled()) {
						imageView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						setImageSize(imageView, bitmap);
					}
				}
			};
			imageView.setTag(imageUrl);
			// A non-null return is laid out at once. On null the loading placeholder is shown, and
			// the bitmap is applied later when imageLoaded runs.
			Bitmap bitmap = ImageAsyncDownloader.getInstance().loadBitmap(this,
					imageUrl, imageCallback, -1, -1);
			if (bitmap != null) {
				imageView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				setImageSize(imageView, bitmap);
			} else {
				imageView.setImageResource(R.drawable.loading_300);
			}
		}
	}

	/**
	 * Waits for a layout pass so that the view width is known, then scales the height to keep the
	 * bitmap's aspect ratio. For example, a view width of 720 and a 360×200 bitmap give a rate of
	 * 2.0 and a height of 400.
	 */
	private void setImageSize(final ImageView imageView, final Bitmap bitmap) {
		ViewTreeObserver vto = imageView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				double visualWidth = imageView.getWidth();
				double bitmapWidth = bitmap.getWidth();
				double widthRate = visualWidth / bitmapWidth;
				int visualHeight = (int) (bitmap.getHeight() * widthRate);
				// 设置父元素的宽高，防止伸展问题。
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) ((FrameLayout) imageView
						.getParent()).getLayoutParams();
				mParams.height = visualHeight;
				mParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
				((FrameLayout) imageView.getParent()).setLayoutParams(mParams);

				FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) imageView
						.getLayoutParams();
				imgParams.height = visualHeight;
				imgParams.width = android.widget.FrameLayout.LayoutParams.MATCH_PARENT;
				imageView.setLayoutParams(imgParams);
				imageView.setImageBitmap(bitmap);

				ViewTreeObserver obs = imageView.getViewTreeObserver();
				// The listener removes itself so the sizing runs only once rather than on every
				// later layout pass.
				obs.removeGlobalOnLayoutListener(this);
			}
		});
	}

	private void setupTitleBar() {
		((TextView) findViewById(R.id.title)).setText(R.string.show_to_use);
		findViewById(R.id.title_back).setOnClickListener(this);
		findViewById(R.id.title_right).setVisibility(View.INVISIBLE);
	}

	private void receiveCoupon() {
		// An empty couponId sends no request, and no error is shown.
		if (!TextUtils.isEmpty(couponId)) {
			httpRequest(new CouponReceiveCommand(couponId, HTTP_REQUEST_RECEIVE),
					new Request());
		}
	}

	@Override
	public void onError(Response response) {
		hideProgress();
		// Only the receive request shows a failure toast; the superclass handler still runs for
		// every response, including null.
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_RECEIVE:
				Toast.makeText(this, R.string.get_coupon_failed,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
		super.onError(response);
	}

	@Override
	public void onSuccess(Response response) {
		hideProgress();
		if (response != null) {
			switch (response.getId()) {
			case HTTP_REQUEST_RECEIVE:
				// The response data is cast to String. Null data leaves couponCode and the views
				// unchanged.
				if (response.getData() != null) {// 领取成功
					couponCode = (String) response.getData();
					updateCodeAndTipsUI();
				}
				break;

			default:
				break;
			}
		}
		super.onSuccess(response);
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's back button is handled; it goes through onBackPressed so the result
		// is set.
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Always returns RESULT_OK with the current couponCode under "coupon_code", even when it
		// is null, so the caller learns of a newly received code.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("coupon_code", couponCode);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		this.finish();
	}
}
