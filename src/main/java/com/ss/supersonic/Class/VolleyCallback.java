package com.ss.supersonic.Class;

/**
 * Result of a server call made through Const.callPostApi or Const.callGetApi: the response body on
 * success, or the error's text when the request failed.
 */
public interface VolleyCallback {
    void onSuccessResponse(String response);

    void onFailerResponse(String errorMessage);
}
