/*
 * Receives the helper's results on the GL thread: login and logout outcomes, share and request
 * result codes (0 success, 1 failed, 2 cancelled), fetched request JSON, deletions, and user data.
 */
package com.belnetra.kingofwar.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public  interface FacebookHelperCustomHandler {
    public void onLogin(String userid);
    public void onLogout(boolean success);
    
    public void onShare(int resultCode);
    public void onGameRequestPost(int resultCode);
    public void onGameRequestFetched(String data);
    public void onRequestDeleted(String requestId, boolean success);
    
    public void setToken(String token);
    public void setUser(JSONObject user);
    public void setFriends(JSONArray users);
}
