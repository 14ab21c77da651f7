/*
 * Stand-in for the QuickSDK signed-in user: the player's side fills the uid and the token.
 */
package com.quicksdk.entity;

public class UserInfo {

    private String uid;
    private String token;

    public UserInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUID() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
