package network.http;

import app.errors.Timestamp;

import client.HttpCall;

import kotlinx.coroutines.CoroutineScope;

import httpmodel.CacheEntry;
import httpmodel.FeedItem;
import httpmodel.ProtocolVersion;

import io.ktor.utils.io.ByteReadChannel;

/**
 * HTTP response
 */
public abstract class HttpResponse implements FeedItem, CoroutineScope {

    /**
     * Needs getCall() and its request to be non-null, or toString throws.
     */
    @Override
    public final String toString() {
        return "HttpResponse[" + getCall().getRequest().getUrl() + ", " + getStatus() + "]";
    }

    /**
     * The call this response belongs to
     */
    public abstract HttpCall getCall();

    /**
     * Response body content
     */
    public abstract ByteReadChannel getContent();

    /**
     * Time of the request
     */
    public abstract Timestamp getRequestTime();

    /**
     * Time the response was received
     */
    public abstract Timestamp getResponseTime();

    /**
     * Response status
     */
    public abstract CacheEntry getStatus();

    /**
     * Protocol version of the response
     */
    public abstract ProtocolVersion getVersion();
}
