// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.lib.network.responses.conversation;

import com.google.gson.JsonObject;

import io.jaldafen.android.lib.network.responses.messages.MessageData;

/**
 * One chat conversation: id, type, last part, part counts, recipient type, expiration time
 * (seconds) and its raw JSON.
 */
public class DataConversation {
    private String id;
    private String type;
    private MessageData partLast;
    private String lastUpdate;
    private Integer partsCount;
    private int unreadPartsCount;
    private String recipientType;
    private Long expirationTime;
    private JsonObject sourceJsonData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MessageData getPartLast() {
        return partLast;
    }

    public void setPartLast(MessageData partLast) {
        this.partLast = partLast;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public Integer getPartsCount() {
        return partsCount;
    }

    public void setPartsCount(Integer partsCount) {
        this.partsCount = partsCount;
    }

    public int getUnreadPartsCount() {
        return unreadPartsCount;
    }

    public void setUnreadPartsCount(int unreadPartsCount) {
        this.unreadPartsCount = unreadPartsCount;
    }

    public String getRecipientType() {
        return recipientType;
    }

    public void setRecipientType(String recipientType) {
        this.recipientType = recipientType;
    }

    public Long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(Long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public JsonObject getSourceJsonData() {
        return sourceJsonData;
    }

    public void setSourceJsonData(JsonObject sourceJsonData) {
        this.sourceJsonData = sourceJsonData;
    }
}
