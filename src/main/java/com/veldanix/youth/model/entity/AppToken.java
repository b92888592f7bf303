package com.veldanix.youth.model.entity;

/**
 * The access token the server hands out, as sent back in the authorization header.
 */
public class AppToken {
    private String accessToken;
    private String tokenType;

    /**
     * "tokenType accessToken", for example "Bearer abc"; the bare token when there is no type.
     */
    public static String toTokenString(AppToken token) {
        if (token.tokenType == null || token.tokenType.isEmpty()) {
            return token.accessToken;
        }
        return token.tokenType + " " + token.accessToken;
    }
}
