package com.veldanix.meten_base.net;

/**
 * What the request headers carry about the signed-in account; the app implements it.
 */
public interface GetAccountInfo {

    /** The token sent in the "authorization" header; empty when there is none. */
    String getToken();
}
