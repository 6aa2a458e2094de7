/*
 * Stand-in for Facebook's Graph server (see FacebookSdk): it keeps in memory the game requests
 * that the request dialog sent, lists those addressed to the token's user ("me/apprequests", with
 * the top-level "fields" asked for) and deletes them by id.
 */
package com.facebook;

import android.os.Bundle;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Graph {
	private static final Map<String, JSONObject> requests = new LinkedHashMap<String, JSONObject>();

	public static void addRequest(String requestId, AccessToken sender, String message, String to, String actionType, String objectId) {
		try {
			JSONObject request = new JSONObject()
					.put("id", requestId)
					.put("from", new JSONObject().put("id", sender != null ? sender.getUserId() : JSONObject.NULL))
					.put("to", new JSONArray(Arrays.asList(to.split(","))))
					.put("action_type", actionType)
					.put("object", new JSONObject().put("id", objectId))
					.put("message", message);
			requests.put(requestId, request);
		} catch (JSONException e) {
			throw new FacebookException(e.getMessage());
		}
	}

	static GraphResponse execute(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod) {
		if (accessToken == null) {
			return new GraphResponse(null, new FacebookRequestError("An active access token must be used."));
		}
		try {
			if (httpMethod == HttpMethod.GET && "me/apprequests".equals(graphPath)) {
				JSONArray data = new JSONArray();
				for (JSONObject request : requests.values()) {
					if (isAddressedTo(request, accessToken.getUserId())) {
						data.put(selectFields(request, parameters.getString("fields")));
					}
				}
				return new GraphResponse(new JSONObject().put("data", data), null);
			}
			if (httpMethod == HttpMethod.DELETE && requests.remove(graphPath) != null) {
				return new GraphResponse(new JSONObject().put("success", true), null);
			}
		} catch (JSONException e) {
			return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
		}
		return new GraphResponse(null, new FacebookRequestError("Unsupported " + httpMethod + " request: " + graphPath));
	}

	private static boolean isAddressedTo(JSONObject request, String userId) {
		JSONArray to = request.optJSONArray("to");
		for (int i = 0; i < to.length(); i++) {
			if (to.optString(i).trim().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject selectFields(JSONObject request, String fields) throws JSONException {
		if (fields == null) {
			return request;
		}
		JSONObject selected = new JSONObject();
		for (String field : fields.split(",")) {
			// Nested selections such as from{name} are cut to the bare field name, so the whole
			// value comes back, where the Graph API returns only the named subfields.
			String name = field.replaceAll("\\{.*", "");
			if (request.has(name)) {
				selected.put(name, request.get(name));
			}
		}
		return selected;
	}
}
