package network.http;

import app.errors.Timestamp;

import channels.ByteChannels;

import client.HttpCall;
import client.SavedHttpCall;

import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Job;

import engine.HttpResponseData;

import httpmodel.CacheEntry;
import httpmodel.MessageHeaders;
import httpmodel.ProtocolVersion;
import httpmodel.ResponseHeaders;

import io.ktor.utils.io.ByteReadChannel;

import kotlin.coroutines.CoroutineContext;

/**
 * HTTP response built either from engine response data (kind 0) or from a saved body (kind 1).
 */
public final class HttpResponseImpl extends HttpResponse {

    public final int kind;

    /**
     * The call this response belongs to
     */
    public final HttpCall call;

    /**
     * The coroutine context associated with the response.
     */
    public final CoroutineContext coroutineContext;

    /**
     * The response status
     */
    public final CacheEntry status;

    /**
     * The protocol version of this response
     */
    public final ProtocolVersion version;

    /**
     * The time at which the request was initiated.
     */
    public final Timestamp requestTime;

    /**
     * The time at which the response was received.
     */
    public final Timestamp responseTime;

    /**
     * Content for kind 0, headers for kind 1.
     */
    public final Object contentOrHeaders;

    /**
     * Headers for kind 0, content for kind 1.
     */
    public final Object headersOrContent;

    /**
     * Kind 0 keeps the engine's headers and body channel, so content can be read only as that
     * channel allows.
     */
    public HttpResponseImpl(HttpCall call, HttpResponseData responseData) {
        kind = 0;
        this.call = call;
        coroutineContext = responseData.callContext;
        status = responseData.statusCode;
        version = responseData.version;
        requestTime = responseData.requestTime;
        responseTime = responseData.responseTime;
        Object body = responseData.body;
        ByteReadChannel channel;
        // A body that is not a ByteReadChannel is dropped and replaced by the channel from
        // ByteReadChannel.Empty, so getContent never returns null.
        if (body instanceof ByteReadChannel) {
            channel = (ByteReadChannel) body;
        } else {
            channel = null;
        }
        if (channel == null) {
            channel = ByteReadChannel.Companion.getEmpty();
        }
        // Kind 0 keeps content in contentOrHeaders and headers in headersOrContent; kind 1 swaps
        // them, so the getters must switch on kind.
        contentOrHeaders = channel;
        headersOrContent = responseData.headers;
    }

    /**
     * Create an HTTP response from a saved body and the original response.
     */
    public HttpResponseImpl(SavedHttpCall call, byte[] body, HttpResponse original) {
        kind = 1;
        this.call = call;
        // A new Job is added to the original context, so this response gets its own job instead of
        // sharing the original's.
        Job job = JobKt.Job$default(null, 1, null);
        status = original.getStatus();
        version = original.getVersion();
        requestTime = original.getRequestTime();
        responseTime = original.getResponseTime();
        contentOrHeaders = original.getHeaders();
        coroutineContext = original.getCoroutineContext().plus(job);
        // The saved bytes become a fresh channel, so this response's content can be read
        // independently of the original's.
        headersOrContent = ByteChannels.fromBytes(body);
    }

    @Override
    public final MessageHeaders getHeaders() {
        switch (kind) {
            case 0:
                return (ResponseHeaders) headersOrContent;
            default:
                return (MessageHeaders) contentOrHeaders;
        }
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        switch (kind) {
            case 0:
                return coroutineContext;
            default:
                return coroutineContext;
        }
    }

    /**
     * Kind 1 was built only from a SavedHttpCall, so this cast holds.
     */
    @Override
    public final HttpCall getCall() {
        switch (kind) {
            case 0:
                return call;
            default:
                return (SavedHttpCall) call;
        }
    }

    /**
     * Reads the slot that holds content for this kind; the casts depend on the field layout set by
     * the constructors.
     */
    @Override
    public final ByteReadChannel getContent() {
        switch (kind) {
            case 0:
                return (ByteReadChannel) contentOrHeaders;
            default:
                return (ByteReadChannel) headersOrContent;
        }
    }

    @Override
    public final Timestamp getRequestTime() {
        switch (kind) {
            case 0:
                return requestTime;
            default:
                return requestTime;
        }
    }

    @Override
    public final Timestamp getResponseTime() {
        switch (kind) {
            case 0:
                return responseTime;
            default:
                return responseTime;
        }
    }

    @Override
    public final CacheEntry getStatus() {
        switch (kind) {
            case 0:
                return status;
            default:
                return status;
        }
    }

    @Override
    public final ProtocolVersion getVersion() {
        switch (kind) {
            case 0:
                return version;
            default:
                return version;
        }
    }
}
