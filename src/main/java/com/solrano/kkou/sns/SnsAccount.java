/*
 * Singleton that shares text and an optional image to social platforms through the Umeng social
 * service and to WeChat through its SDK, and also runs authorization, follow and profile requests.
 * openShare builds a UMShareMsg, waiting for an image download when an image URL is given, then
 * showShareDialog lets the user pick a target. The pick routes to share (Umeng, authorizing first
 * if needed), shareWX (WeChat chat or timeline) or the system share. The Umeng service and the
 * WeChat API object are created lazily and kept in fields that every call shares;
 * getUMSocialService returns null until share, Oauth, getPlatformInfo, deleteAuth or follow has
 * run init.
 */
package com.solrano.kkou.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.torvavia.common.image.ImageAsyncDownloader;
import com.torvavia.common.image.ImageAsyncDownloader.LoadBitmapCallback;
import com.torvavia.mvc.common.app.BaseActivity;
import com.solrano.kkou.R;
import com.solrano.kkou.utils.DialogUtils;
import com.solrano.kkou.utils.DialogUtils.DialogOnItemSelectedListener;
import com.solrano.kkou.utils.ShareUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.UMShareMsg;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMInfoAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.MulStatusListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;

public class SnsAccount {
	/**
	 * Created by the first getInstance call and never reset by this class.
	 */
	private static SnsAccount instance;
	private UMSocialService umSocialService;
	private IWXAPI weiXinAPI;
	/**
	 * Passed to follow as the account to follow for every platform except SINA.
	 */
	public static final String KKOU_TENCENT_UID="example_account";
	/**
	 * Passed to follow as the account to follow when the platform is SINA.
	 */
	public static final String KKOU_SINA_UID="1000000001";

	private SnsAccount() {
	}

	public static SnsAccount getInstance() {
		if (instance == null) {
			instance = new SnsAccount();
		}
		return instance;
	}
	/**
	 * Builds the Umeng service only once, so a later call with a different appName keeps the first
	 * service. Installs the SINA single sign-on handler and turns off the default share location.
	 */
	private void init(String appName){
		if(umSocialService==null){
			umSocialService = UMServiceFactory.getUMSocialService(appName, RequestType.SOCIAL);
			umSocialService.getConfig().setSinaSsoHandler(new SinaSsoHandler());
			umSocialService.getConfig().setDefaultShareLocation(false);
		}
	}
	/**
	 * Used both to create the WeChat API object and to register the app with it.
	 */
	public static final String WEIXIN_APP_ID="YOUR_WEIXIN_APP_ID";
	
	/**
	 * The API object is created only once, but the app is registered again on every call.
	 */
	public void registerWeiXin(Context context){
		if(weiXinAPI==null){
			weiXinAPI = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false);
		}
		weiXinAPI.registerApp(WEIXIN_APP_ID);
	}
	
	/**
	 * Hands an intent that WeChat delivered to the handler; registration happens here only when
	 * this method creates the API object.
	 */
	public void weiXinHandle( Activity context, Intent intent, IWXAPIEventHandler handler) {
		if(weiXinAPI==null){
			weiXinAPI = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false);
			weiXinAPI.registerApp(WEIXIN_APP_ID);
		}
		weiXinAPI.handleIntent(intent, handler);
	}
	
	public UMSocialService getUMSocialService(){
		return umSocialService;
	}
	
	
	public void openShare( Activity context, String shareTitle, final String shareContent, final SnsPostListener snsPostListener) {
		// An empty imageUrl sends the call down the text-only branch of the full overload.
		openShare(context, shareTitle, shareContent,"",snsPostListener);
	}
	public void openShare( Activity context, String shareTitle, final String shareContent,String imageUrl, final SnsPostListener snsPostListener) {
		// A null contentUrl makes shareWX fall back to its built-in web page.
		openShare(context, shareTitle, shareContent,imageUrl,null,snsPostListener);
	}
	
	 /**
     * @param context
     * @param shareTitle 第三方分享时设置标题
     * @param shareContent
     * @param imageUrl 图片地址
     * @param contentUrl 微信分享时添加一个网页地址
     * @param snsPostListener
     */
	public void openShare( final Activity context, final String shareTitle,final String shareContent,String imageUrl,final String contentUrl, final SnsPostListener snsPostListener) {
		// One message object is filled by whichever path, immediate or callback, ends up opening
		// the dialog.
		final UMShareMsg shareMsg=new UMShareMsg();
		if(!TextUtils.isEmpty(imageUrl)){
			// Runs when the downloader delivers the image; a null or recycled bitmap still shares,
			// as text only. This path opens the dialog with a null contentUrl.
			LoadBitmapCallback imageCallback=new LoadBitmapCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap,
						final String imageUrl) {
					if(bitmap!=null && !bitmap.isRecycled()){
						shareMsg.setMediaData(new UMImage(context, bitmap));
					}
					shareMsg.mText = shareContent;
					shareMsg.mWeiBoId=shareTitle;
					showShareDialog(context, shareMsg, null, snsPostListener);
				}
			};
			// When the downloader hands back a usable bitmap at once, the dialog opens right away
			// with contentUrl; otherwise it appears only if imageCallback is invoked.
			Bitmap bitmap=ImageAsyncDownloader.getInstance().loadBitmap(context, imageUrl, imageCallback, -1, -1);
			if(bitmap!=null && !bitmap.isRecycled()){
				shareMsg.setMediaData(new UMImage(context, bitmap));
				shareMsg.mText = shareContent;
				shareMsg.mWeiBoId=shareTitle;
				shareMsg.mLocation=null;
				showShareDialog(context, shareMsg, contentUrl, snsPostListener);
			
			}
		}else{
			shareMsg.mText = shareContent;
			shareMsg.mWeiBoId=shareTitle;
			shareMsg.mLocation=null;
			showShareDialog(context, shareMsg, contentUrl, snsPostListener);
		
		}
	
	}
	
	/**
	 * Shows a chooser of share targets; the item list depends on whether WeChat is installed, and
	 * the picked index is mapped back to a fixed set of cases.
	 */
	private void showShareDialog(final Activity  context,final UMShareMsg shareMsg,final String contentUrl,final SnsPostListener snsPostListener){
        if (weiXinAPI == null) {
            weiXinAPI = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false);
        }
		// Captured once while the list is built, so the index mapping matches the items that were
		// actually shown.
		final boolean wxInstalled=weiXinAPI.isWXAppInstalled();
		String[] items=null;
		if(wxInstalled){
			items=new String[]{context.getString(R.string.account_sina),context.getString(R.string.account_weixin),context.getString(R.string.account_weixin_circle),context.getString(R.string.account_qq),context.getString(R.string.other)};
		}else{
			items=new String[]{context.getString(R.string.account_sina),context.getString(R.string.account_qq),context.getString(R.string.other)};
		}
		DialogOnItemSelectedListener selectedListener=new DialogOnItemSelectedListener() {
			@Override
			public void onSelected( int which) {
				// Without WeChat the two WeChat entries are missing from the list
				if(!wxInstalled && which>0){
					// Example without WeChat: the list is SINA, QQ, other, so index 1 becomes 3
					// (QQ) and index 2 becomes 4 (other), while index 0 stays SINA.
					which+=2;
				}
				switch (which) {
				case 0:
					share(context,SHARE_MEDIA.SINA, shareMsg,snsPostListener);
					break;
				case 1:
	                if (weiXinAPI == null) {
	                    weiXinAPI = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false);
	                }
					// Installation is checked again at pick time, so a toast is shown instead of
					// sending if WeChat is gone.
					if(!weiXinAPI.isWXAppInstalled()){
						Toast.makeText(context, R.string.share_weixin_not_install, Toast.LENGTH_SHORT).show();
					}else{	
						shareWX(context, shareMsg,contentUrl, false);
					}
					break;
				case 2:
	                if (weiXinAPI == null) {
	                    weiXinAPI = WXAPIFactory.createWXAPI(context, WEIXIN_APP_ID, false);
	                }
					if(!weiXinAPI.isWXAppInstalled()){
						Toast.makeText(context, R.string.share_weixin_not_install, Toast.LENGTH_SHORT).show();
					}else{	
						// Timeline sharing goes ahead only when WeChat reports a supported API
						// level of at least 0x21020001; below that a toast is shown.
						int wxSdkVersion = weiXinAPI.getWXAppSupportAPI();
				        if (wxSdkVersion >= 0x21020001) {
				        	shareWX(context, shareMsg,contentUrl, true);
				        } else {
				            Toast.makeText(context, R.string.share_weixin_42, Toast.LENGTH_SHORT).show();
				        }
					}
					break;
				case 3:
					// The QQ entry is routed to the Umeng TENCENT platform.
					share(context,SHARE_MEDIA.TENCENT, shareMsg,snsPostListener);
					break;
				case 4:
					// The system share sends only the text; the title and image are dropped.
					ShareUtils.share(context, context.getString(R.string.share_to), shareMsg.mText);
					break;
				default:
					break;
				}
			}
		};
		DialogUtils.showListChooser(context, context.getString(R.string.share_to), items, selectedListener);
	}
	
	/**
	 * Shares through Umeng with the caller's listener, or with a DefaultSnsPostListener bound to
	 * this activity when none is given. If the platform is not yet authorized, Oauth runs first
	 * and the share happens in its onSuccess.
	 */
	private void share(final Activity context, final SHARE_MEDIA shareMedia, final UMShareMsg shareMsg,final SnsPostListener snsPostListener) {
		init(context.getString(R.string.app_name));
		SnsPostListener tmpSnsPostListener=snsPostListener;
		if(snsPostListener==null){
			tmpSnsPostListener=new DefaultSnsPostListener(context);
		}
		final SnsPostListener listener=tmpSnsPostListener;
		if (!UMInfoAgent.isOauthed(context,shareMedia)) {
			SnsAuthListener authListener=new SnsAuthListener() {
				@Override
				public void onSuccess() {
					umSocialService.registerListener(listener);
			    	umSocialService.setShareContent(shareMsg.mText);
			  		// Only UMImage is put into the message by this class, so the cast holds; with
			  		// no image, null is passed.
			  		umSocialService.setShareImage((UMImage)shareMsg.getMedia());
			    	// On this path the listener is only registered and not handed to directShare.
			    	umSocialService.directShare(context, shareMedia, null);
			    	Toast.makeText(context, context.getString(R.string.auth_success), Toast.LENGTH_LONG).show();
				}
				@Override
				public void onError(String msg) {
			    	Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
				}
				@Override
				public void onStart() {
				}
				@Override
				public void onCancel() {
				}
			};
			Oauth(context,shareMedia,authListener);
		} else {
	    	umSocialService.registerListener(tmpSnsPostListener);
	    	umSocialService.setShareContent(shareMsg.mText);
	  		umSocialService.setShareImage((UMImage)shareMsg.getMedia());
			// On the authorized path the same listener is both registered and passed to
			// directShare.
			umSocialService.directShare(context, shareMedia, tmpSnsPostListener);
		}
	}
	/**
	 * Sends a web page message to WeChat, to the timeline when isCircle is true and to a chat
	 * otherwise.
	 */
	private void shareWX(final Activity context, final UMShareMsg shareMsg,final String webPageUrl, boolean isCircle) {
		WXWebpageObject webpage = new WXWebpageObject();
		// An empty or null page address falls back to the fixed default page.
		if(TextUtils.isEmpty(webPageUrl)){
			webpage.webpageUrl = "http://t.cn/zHpoxQm";
		}else{
			webpage.webpageUrl = webPageUrl;
		}
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        
  		if(shareMsg.getMedia()!=null && shareMsg.getMedia() instanceof UMImage){
  			UMImage image=(UMImage)shareMsg.getMedia();
			// The thumbnail is read back from the image's cache file; if that file cannot be
			// decoded, the message is sent without a thumbnail.
			Bitmap orgBitmap=BitmapFactory.decodeFile(image.getImageCachePath());
			if(orgBitmap!=null){
				// Scaled to 100 by 100 before encoding, and both bitmaps are recycled after the
				// bytes are taken.
				Bitmap bitmap = Bitmap.createScaledBitmap(orgBitmap, 100, 100, true);
		        msg.thumbData = Util.bmpToByteArray(bitmap, true);
		        bitmap.recycle();
				orgBitmap.recycle();
			}
		}
  		// The timeline uses the share text as its title; a chat uses shareTitle as the title and
  		// the text as the description.
  		if(isCircle){
  			msg.title = shareMsg.mText;
  		}else{
  	   		msg.title = shareMsg.mWeiBoId;
  	        msg.description = shareMsg.mText;
  		}
        
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Uses the current time in milliseconds as the transaction id, since no type is given.
        req.transaction = buildTransaction(null);
        req.message = msg;
        req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        weiXinAPI.sendReq(req);
		
	}
	
	/**
	 * A null type yields only the millisecond count; a type such as "img" yields "img" followed by
	 * that count.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	
	/**
	 * If the platform is already authorized, onSuccess is called at once with no onStart;
	 * otherwise the Umeng authorization flow runs. Toasts are shown alongside the listener calls,
	 * and authListener may be null.
	 */
	public void Oauth(final Activity context, final SHARE_MEDIA shareMedia, final SnsAuthListener authListener) {
		init(context.getString(R.string.app_name));
		if (UMInfoAgent.isOauthed(context,shareMedia)) {
			if(authListener!=null){
				authListener.onSuccess();
			}
		} else {
			umSocialService.doOauthVerify(context, shareMedia, new UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
					if(authListener!=null){
						authListener.onStart();;
					}
				}
				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					if(authListener!=null){
						authListener.onError(e.getMessage());;
					}
					Toast.makeText(context, context.getString(R.string.auth_fail) + e.getMessage(), Toast.LENGTH_LONG).show();
				}
				@Override
				public void onCancel(SHARE_MEDIA platform) {
			    	Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_LONG).show();
					if(authListener!=null){
						authListener.onCancel();
					}
				}
				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					// The result counts as success only when the returned bundle holds a non-empty
					// "uid"; a null bundle or an empty uid is reported as onError with the
					// auth_fail text.
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						Toast.makeText(context, context.getString(R.string.auth_success), Toast.LENGTH_LONG).show();
						if(authListener!=null){
							authListener.onSuccess();
						}
					} else {
						Toast.makeText(context, context.getString(R.string.auth_fail), Toast.LENGTH_LONG).show();
						if(authListener!=null){
							authListener.onError(context.getString(R.string.auth_fail));
						}
					}
				}
			});
		}
	}

	/**
	 * Asks Umeng directly and does not need init to have run.
	 */
	public boolean isAuthed(Activity context, SHARE_MEDIA shareMedia){
		return UMInfoAgent.isOauthed(context,shareMedia);
	}
	
	/**
	 * The service is created here if needed, so authorization can be removed before any share has
	 * run.
	 */
	public void deleteAuth(Context context,final SHARE_MEDIA shareMedia,final SocializeClientListener scl) {
		if (umSocialService==null) {
			init(context.getString(R.string.app_name));
		}
		umSocialService.deleteOauth(context, shareMedia, scl);
	}
	/**
	 * Follows this app's account on the platform, authorizing first if needed.
	 */
	public void follow(final Activity context, final SHARE_MEDIA shareMedia,final MulStatusListener mStatusListener) {
		if (umSocialService==null) {
			init(context.getString(R.string.app_name));
		}
		if (UMInfoAgent.isOauthed(context,shareMedia)) {
			String uid=SHARE_MEDIA.SINA.equals(shareMedia)?KKOU_SINA_UID:KKOU_TENCENT_UID;
			umSocialService.follow(context, shareMedia, mStatusListener, uid);
		}
		else{
			// Failure and cancel only show a toast; mStatusListener is told only when the follow
			// itself runs.
			umSocialService.doOauthVerify(context, shareMedia, new UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
				}
				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					Toast.makeText(context, context.getString(R.string.auth_fail) + e.getMessage(), Toast.LENGTH_LONG).show();
				}
				@Override
				public void onCancel(SHARE_MEDIA platform) {
			    	Toast.makeText(context, R.string.auth_cancel, Toast.LENGTH_LONG).show();
				}
				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
						Toast.makeText(context, context.getString(R.string.auth_success), Toast.LENGTH_LONG).show();
						// Calls follow again, which now takes the authorized branch.
						follow(context,shareMedia,mStatusListener);
					} else {
						Toast.makeText(context, context.getString(R.string.auth_fail), Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}

	/**
	 * init runs first, so the service exists before the request is made.
	 */
	public void getPlatformInfo(Activity activity, SHARE_MEDIA shareMedia, UMDataListener listener){
		init(activity.getString(R.string.app_name));
		umSocialService.getPlatformInfo(activity, shareMedia, listener);
	}
	
	/**
	 * Callbacks for Oauth; onStart and onCancel come only from the interactive authorization flow.
	 */
	public interface SnsAuthListener {
		public void onStart();
		public void onSuccess();
		public void onError(String msg);
		public void onCancel();
	}
	
	/**
	 * Inner class that uses the enclosing instance's Umeng service; it drives the progress
	 * indicator of a BaseActivity and does nothing for other activities.
	 */
	public class DefaultSnsPostListener implements SnsPostListener {

		private Activity mContext;

		DefaultSnsPostListener(Activity context) {
			mContext=context;
		}

		public void onStart() {
			if(mContext instanceof BaseActivity){
				((BaseActivity)mContext).showProgress();
			}
		}

		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			if(mContext instanceof BaseActivity){
				((BaseActivity)mContext).hideProgress();
			}
			// Unregisters itself once the share completes, so later shares do not call it again.
			umSocialService.unregisterListener(this);
		}
	}
}
