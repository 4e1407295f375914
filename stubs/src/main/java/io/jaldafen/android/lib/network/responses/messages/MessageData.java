// Stand-in for part of the support chat SDK (io.jaldafen.android), which no registry serves: written from the app's calls.
package io.jaldafen.android.lib.network.responses.messages;

import com.google.gson.JsonElement;

import io.jaldafen.android.lib.models.Admin;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * One chat message (a conversation part): ids, conversation, body, sender, attachments, status,
 * expiration time (seconds) and its raw JSON.
 */
public class MessageData {
    private String id;
    private String randomId;
    private String conversation;
    private String created;
    private String body;
    private JsonElement bodyJson;
    private Boolean read;
    private String type;
    private String sentVia;
    private boolean first;
    private String direction;
    private String status;
    private String replyType;
    private Admin messageFrom;
    private ArrayList<Attachment> attachments;
    private MessageMetaData messageMetaData;
    private Long expiraionTime;
    private JSONObject sourceJsonData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRandomId() {
        return randomId;
    }

    public void setRandomId(String randomId) {
        this.randomId = randomId;
    }

    public String getConversation() {
        return conversation;
    }

    public void setConversation(String conversation) {
        this.conversation = conversation;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public JsonElement getBodyJson() {
        return bodyJson;
    }

    public void setBodyJson(JsonElement bodyJson) {
        this.bodyJson = bodyJson;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSentVia() {
        return sentVia;
    }

    public void setSentVia(String sentVia) {
        this.sentVia = sentVia;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReplyType() {
        return replyType;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public Admin getMessageFrom() {
        return messageFrom;
    }

    public void setMessageFrom(Admin messageFrom) {
        this.messageFrom = messageFrom;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public MessageMetaData getMessageMetaData() {
        return messageMetaData;
    }

    public void setMessageMetaData(MessageMetaData messageMetaData) {
        this.messageMetaData = messageMetaData;
    }

    public Long getExpiraionTime() {
        return expiraionTime;
    }

    public void setExpiraionTime(Long expiraionTime) {
        this.expiraionTime = expiraionTime;
    }

    public JSONObject getSourceJsonData() {
        return sourceJsonData;
    }

    public void setSourceJsonData(JSONObject sourceJsonData) {
        this.sourceJsonData = sourceJsonData;
    }
}
