package com.mibevo.feature;

/**
 * A received group chat message with its sender, carried as Message.obj of GROUP_CHAT_NOTIFY.
 */
public class ClientOutEventGroupChat {
    private final String uri;
    private final String displayName;
    private final String message;

    public ClientOutEventGroupChat(String uri, String displayName, String message) {
        this.uri = uri;
        this.displayName = displayName;
        this.message = message;
    }

    public String getUri() {
        return uri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMessage() {
        return message;
    }
}
