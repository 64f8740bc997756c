package com.mibevo.feature;

/**
 * One conference participant as the SDK lists it (GetParticipants): its URI and display name.
 */
public class Participant {
    private final String uri;
    private final String name;

    public Participant(String uri, String name) {
        this.uri = uri;
        this.name = name;
    }

    public String getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }
}
