/*
 * Wraps the Facebook SDK for a Cocos2d-x game. Static entry points post login, logout, share,
 * game-request and Graph API work to the Android UI thread on the singleton, and results come back
 * on the GL thread through the registered FacebookHelperCustomHandler. init must run first: it
 * stores the activity that every static entry point uses and creates the CallbackManager on which
 * the login callback and both dialogs register. A share asked for while logged out is parked in
 * _shareParams with _isLoginForShare set, and the login callback resumes it instead of reporting a
 * login. Results for shares and game requests are coded 0 success, 1 failed, 2 cancelled.
 */
package com.belnetra.kingofwar.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookHelper {
	/**
	 * Created in init. The login callback and both lazily built dialogs register on it, and
	 * onActivityResult feeds activity results into it.
	 */
	private CallbackManager _callbackManager;
	/**
	 * Read permissions requested on every login, here just "public_profile".
	 */
	private List<String> _commonLoginPermissions;
    private ShareDialog _shareDialog;
    private GameRequestDialog _requestDialog;
	private FacebookHelperCustomHandler _facebookHelperCustomHandler;
	/**
	 * Static so the static entry points can reach it without an instance; it is null until init
	 * runs, so init must come before any entry point.
	 */
	private static Cocos2dxActivity _activity;
	private AccessTokenTracker _accessTokenTracker;
	private ProfileTracker _profileTracker;
	/**
	 * True while a login started by shareWithLogin is in flight; it sends the login callback's
	 * outcome to the share path instead of onLogin.
	 */
	private boolean _isLoginForShare;
	/**
	 * Share arguments held during that login, consumed and cleared by continuePostShare.
	 */
	private ShareParams _shareParams;
	
	/**
	 * Codes handed to onShare and onGameRequestPost, which the Lua side receives as "0", "1" or
	 * "2".
	 */
	private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILED = 1;
    private static final int RESULT_CANCELLED = 2;

    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String PICTURE = "picture";
    /**
     * Graph API query parameter that names the fields a request should return.
     */
    private static final String FIELDS = "fields";
	
    /**
     * Private, so the only instance is the one the holder class builds.
     */
    private FacebookHelper() {
    	_commonLoginPermissions = Arrays.asList("public_profile");
    	_shareDialog = null;
    	_requestDialog = null;
    	_isLoginForShare = false;
    }
    
    /**
     * The outcome arrives later through the LoginManager callback registered in init, which calls
     * onLogin with the user id or "false".
     */
    public static void login() {
    	_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FacebookHelper.getInstance().facebookLoginForRead(false);
				
			}
		});
    }
    
    public static void logout() {
    	_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FacebookHelper.getInstance().facebookLogout();
				
			}
		});
    }
    
    public static void share(final String name, final String caption, final String description, final String link, final String pic) {
    	_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	    		FacebookHelper.getInstance().postShareDialog(name, caption, description, link, pic);
			}
		});
    }
    
    /**
     * Shares straight away when an access token exists; otherwise it logs in first and the share
     * is posted from the login callback.
     */
    public static void shareWithLogin(final String name, final String caption, final String description, final String link, final String pic) {
    	_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	    		FacebookHelper.getInstance().postShareDialogWithLogin(name, caption, description, link, pic);
			}
		});
    }
    
    /**
     * Same as askForLife except for the SEND action type; userIds is passed to the request as one
     * string.
     */
    public static void sendLife(final String message, final String userIds, final String objectId) {
    	_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	    		FacebookHelper.getInstance().postFacebookGameRequest(message, userIds, objectId, GameRequestContent.ActionType.SEND);
			}
		});
    }
    
    public static void askForLife(final String message, final String userIds, final String objectId) {
    	_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	    		FacebookHelper.getInstance().postFacebookGameRequest(message, userIds, objectId, GameRequestContent.ActionType.ASKFOR);
			}
		});
    }
    
    /**
     * The response JSON reaches the handler through onGameRequestFetched.
     */
    public static void fetchGameRequests() {
    	_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
	    		FacebookHelper.getInstance().fetchFacebookGameRequests();
			}
		});
    }
    
    /**
     * Completion is reported through onRequestDeleted with the same id.
     */
    public static void deleteRequest(final String requestId) {
    	_activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				FacebookHelper.getInstance().deleteFacebookRequest(requestId);
			}
		});
    }
    
    /**
     * Logged in only when both the current Profile and the AccessToken exist; a token without a
     * loaded profile counts as logged out.
     */
    public static boolean checkLogined() {
    	Profile profile = Profile.getCurrentProfile();
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	if(profile != null && accessToken != null) {
    		return true;
    	}
    	return false;
    }
    
    /**
     * Inner class that carries the arguments of a share postponed until login finishes.
     */
    class ShareParams {
    	public String _name;
    	public String _caption;
    	public String _description;
    	public String _link;
    	public String _picUrl;
    	
    	public ShareParams(String name, String caption, String des, String link, String pic) {
    		_name = name;
    		_caption = caption;
    		_description = des;
    		_link = link;
    		_picUrl = pic;
    	}
    }
    
    /**
     * 設定Facebook資料處理器
     * @param fbHandler
     * */
    public void setFacebookHelperCustomHandler(FacebookHelperCustomHandler fbHandler) {
    	_facebookHelperCustomHandler = fbHandler;
    }
    
    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE lazily and only once, on the first
     * getInstance call.
     */
    private static class FacebookHelperHolder {
    	public static final FacebookHelper INSTANCE = new FacebookHelper();
    }
    
    public static FacebookHelper getInstance() {
    	return FacebookHelperHolder.INSTANCE;
    }
    
    /**
     * Each relay below posts to the GL thread so that the handler, and the Lua code behind it,
     * runs on the game thread; with no handler set, the result is dropped.
     */
    private void onLogin(final String userid) {
    	_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
		    	if(_facebookHelperCustomHandler != null) _facebookHelperCustomHandler.onLogin(userid);
			}
		});
    }
    
    private void onLogout(final boolean success) {
    	_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
		    	if(_facebookHelperCustomHandler != null) _facebookHelperCustomHandler.onLogout(success);
			}
		});
    }
    
    private void onShare(final int resultCode) {
    	_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
		    	if(_facebookHelperCustomHandler != null) _facebookHelperCustomHandler.onShare(resultCode);
			}
		});
    }
    
    private void onGameRequestPost(final int resultCode) {
    	_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
		    	if(_facebookHelperCustomHandler != null) _facebookHelperCustomHandler.onGameRequestPost(resultCode);
			}
		});
    }
    
    private void onGameRequestFetched(final String data) {
    	_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
		    	if(_facebookHelperCustomHandler != null) _facebookHelperCustomHandler.onGameRequestFetched(data);
			}
		});
    }
    
    private void onRequestDeleted(final String requestId, final boolean success) {
    	_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
		    	if(_facebookHelperCustomHandler != null) _facebookHelperCustomHandler.onRequestDeleted(requestId, success);
			}
		});
    }
    
    final private void setToken(final String token) {
    	_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(_facebookHelperCustomHandler != null) _facebookHelperCustomHandler.setToken(token);
			}
		});
    }
    
    final private void setUser(final JSONObject user) {
    	_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				String picUrl = getPictureUrl(user);
				String userid = user.optString("id");
				String name = user.optString("name");
				if(_facebookHelperCustomHandler != null) _facebookHelperCustomHandler.setUser(user);
			}
		});
    }
    
    final private void setFriends(final JSONArray users) {
    	_activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if(_facebookHelperCustomHandler != null) _facebookHelperCustomHandler.setFriends(users);
			}
		});
    }
    
    /**
     * Reads picture.data.url. For {"picture":{"data":{"url":"u"}}} it returns "u"; if picture or
     * data is missing it returns "", and optString also gives "" when url is absent.
     */
    private String getPictureUrl(JSONObject user) {
    	String pictureUrl = "";
    	JSONObject picJsonObject = user.optJSONObject("picture");
    	if(picJsonObject != null) {
    		JSONObject picDataObject = picJsonObject.optJSONObject("data");
    		if(picDataObject != null) {
    			pictureUrl = picDataObject.optString("url");
    		}
    	}
    	return pictureUrl;
    }
    
    /**
     * The float goes through String.valueOf so that BigDecimal gets its short decimal form: 0.99f
     * becomes 0.99, not the exact binary value 0.9900000095…; the currency is fixed to USD.
     */
    public void sendFacebookPayEvent(float price) {
    	AppEventsLogger.activateApp(_activity);
    	AppEventsLogger logger = AppEventsLogger.newLogger(_activity);
		logger.logPurchase(new BigDecimal(String.valueOf(price)), Currency.getInstance("USD"));
    }
    
    /**
     * The SDK is initialized before AppEventsLogger and LoginManager are used, and the new
     * CallbackManager replaces any earlier one.
     */
    public void init(Cocos2dxActivity activity) {
    	FacebookSdk.sdkInitialize(activity.getApplicationContext());
    	FacebookSdk.setApplicationName("Game Of Empire");
    	_activity = activity;
    	AppEventsLogger.activateApp(activity);
    	_callbackManager = CallbackManager.Factory.create();
    	_isLoginForShare = false;
    	// The dialogs are registered on the previous activity's callback manager: made again on use.
    	_shareDialog = null;
    	_requestDialog = null;
    	
    	// On success, a login started for a share resumes the parked share instead of reporting a
    	// login.
    	LoginManager.getInstance().registerCallback(_callbackManager,
    		new FacebookCallback<LoginResult>() {
    		@Override
    		public void onSuccess(LoginResult loginResult) {
    			if(_isLoginForShare) {
    				continuePostShare();
    			}
    			else {
    				AccessToken accessToken = loginResult.getAccessToken();
    	    		String userId = accessToken.getUserId();
    				onLogin(userId);
    			}
    		}

			@Override
			public void onCancel() {
	    		// A failed login for a share reaches the share handler as RESULT_FAILED. A plain
	    		// login reports the user id "false".
	    		if(_isLoginForShare) {
	    			onShare(RESULT_FAILED);
	    		}
	    		else {
	    	    	onLogin("false");
	    		}
			}

			@Override
			public void onError(FacebookException exception) {
	    		if(_isLoginForShare) {
	    			onShare(RESULT_FAILED);
	    		}
	    		else {
	    			onLogin("false");
	    		}
			}
    	});
    	
		// Both trackers are created here and stopped in onDestroy, so init must run before
		// onDestroy.
		_accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
			}
		};
    	    	
		_profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
			}
		};
    }
    
	/**
	 * Builds the dialog lazily and registers its callback on the current _callbackManager.
	 */
	private void ensureShareDialog() {
		if(_shareDialog == null) {
			_shareDialog = new ShareDialog(_activity);
	        _shareDialog.registerCallback(_callbackManager, new FacebookCallback<Sharer.Result>() {
	        	
	            @Override
	            public void onSuccess(Sharer.Result result) {
	            	// A success that carries no post id is reported as RESULT_CANCELLED (2), not
	            	// as success.
	            	if(result.getPostId() != null) {
	            		onShare(RESULT_SUCCESS);
	            	}
	            	else {
	            		onShare(RESULT_CANCELLED);
	            	}
	            }

	            @Override
	            public void onCancel() {
            		onShare(RESULT_CANCELLED);
	            }

	            @Override
	            public void onError(FacebookException error) {
            		onShare(RESULT_FAILED);
	            }
	        });
		}
	}
	
	private void ensureGameRequestDialog() {
		if(_requestDialog == null) {
			_requestDialog = new GameRequestDialog(_activity);
			_requestDialog.registerCallback(_callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
	            @Override
	            public void onSuccess(GameRequestDialog.Result result) {
	            	// A success that carries no request id is reported as RESULT_CANCELLED (2).
	            	if(result.getRequestId() != null) {
	            		onGameRequestPost(RESULT_SUCCESS);
	            	}
	            	else {
	            		onGameRequestPost(RESULT_CANCELLED);
	            	}
	            }

	            @Override
	            public void onCancel() {
	            	onGameRequestPost(RESULT_CANCELLED);
	            }

	            @Override
	            public void onError(FacebookException error) {
	            	onGameRequestPost(RESULT_FAILED);
	            }
	        });
		}
	}
	
    public void onResume() {
    	AppEventsLogger.activateApp(_activity);
    }
    
    public void onPause() {
    	
    }
    
    public void onDestroy() {
    	_accessTokenTracker.stopTracking();
    	_profileTracker.stopTracking();
    }
    
    /**
     * The host activity has to forward its results here; login, share and request callbacks run
     * through the CallbackManager from this call.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	_callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
	/**
	 * Does nothing unless share arguments are parked. After posting, it clears both the arguments
	 * and the flag, so later logins report normally.
	 */
	private void continuePostShare() {
		if(_shareParams != null) {
			postShareDialog(_shareParams._name, _shareParams._caption, _shareParams._description, _shareParams._link, _shareParams._picUrl);
			_shareParams = null;
			_isLoginForShare = false;
		}
	}
	
    /**
     * The flag is set before the login starts so that the callback registered in init sees it when
     * it fires.
     */
    private void facebookLoginForRead(boolean isLoginForShare) {
    	_isLoginForShare = isLoginForShare;
    	LoginManager.getInstance().logInWithReadPermissions(_activity, _commonLoginPermissions);
	}
    
    /**
     * Reports success unconditionally, since logOut returns no result.
     */
    private void facebookLogout() {
        LoginManager.getInstance().logOut();
        onLogout(true);
    }

    
    /**
     * When ShareDialog.canShow is false, no dialog appears and no onShare result is sent.
     */
    private void postShareDialog(String title, String caption, String descrption, String link, String pic) {
    	ensureShareDialog();
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentTitle(title)
                .setContentDescription(descrption)
                .setContentUrl(Uri.parse(link))
                .setImageUrl(Uri.parse(pic))
                .build();

            _shareDialog.show(linkContent);
        }
    }
    
    /**
     * Checks only the access token, not the profile that checkLogined also requires.
     */
    private void postShareDialogWithLogin(String title, String caption, String descrption, String link, String pic) {
    	if(AccessToken.getCurrentAccessToken() != null) {
    		postShareDialog(title, caption, descrption, link, pic);
    	}
    	else {
    		_shareParams = new ShareParams(title, caption, descrption, link, pic);
    		_isLoginForShare = true;
    		facebookLoginForRead(true);
    	}
    }
    
    /**
     * The dialog's callback, not this method, reports the outcome through onGameRequestPost.
     */
    final private void postFacebookGameRequest(String message, String userIds, String objectId, GameRequestContent.ActionType actionType) {
    	ensureGameRequestDialog();
    	GameRequestContent content = new GameRequestContent.Builder()
    		.setMessage(message)
    		.setTo(userIds)
    		.setActionType(actionType)
    		.setObjectId(objectId)
    		.build();
    	_requestDialog.show(content);
    }
    
    /**
     * Queries me/apprequests with the current token and passes the whole response JSON on as a
     * string; if the response has no JSON object, the handler is never called.
     */
    final private void fetchFacebookGameRequests() {
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	GraphRequest request = GraphRequest.newGraphPathRequest(
    			 accessToken,
    			 "me/apprequests",
    			 new GraphRequest.Callback() {
				public void onCompleted(GraphResponse response) {
					JSONObject result = response.getJSONObject();
					if(result != null) {
						onGameRequestFetched(result.toString());
					}
				}
		     });
    	Bundle parameters = new Bundle();
    	// Produces "id,from,action_type,object{id}", so each request's object is returned with its
    	// id only.
    	String requestFileds = TextUtils.join(",", new String[] {"id", "from", "action_type", "object{id}"});
    	parameters.putString(FIELDS, requestFileds);
    	request.setParameters(parameters);
    	request.executeAsync();
	}
    
    /**
     * Sends an HTTP DELETE with the request id as the Graph path; any error in the response is
     * reported as success=false.
     */
    final private void deleteFacebookRequest(final String requestId) {
    	AccessToken accessToken = AccessToken.getCurrentAccessToken();
    	GraphRequest request = new GraphRequest(
    			accessToken,
    			requestId,
    			null, HttpMethod.DELETE, 
    			new GraphRequest.Callback() {
		    	    public void onCompleted(GraphResponse response){
		    	    	boolean result = true;
		               	if(response.getError() != null) { 
		               		result = false; 
		              	}
		               	onRequestDeleted(requestId, result);
		    	    }
		    	});
    	request.executeAsync();
	}
}
