/*
 * Immutable holder: all fields are final, and the constructor stores the body array reference as
 * given, so later changes to that array remain visible through postBody.
 */
package net.pelvitec.sevenfw;

/**
 * One queued engine request: paramJson holds "url" and the header keys, postBody the form body.
 */
class PostRequest {
    final String paramJson;
    final byte[] postBody;
    final long callbackId;
    final int readTimeout;
    final int connectTimeout;

    PostRequest(String paramJson, byte[] postBody, long callbackId, int readTimeout, int connectTimeout) {
        this.paramJson = paramJson;
        this.postBody = postBody;
        this.callbackId = callbackId;
        this.readTimeout = readTimeout;
        this.connectTimeout = connectTimeout;
    }
}
