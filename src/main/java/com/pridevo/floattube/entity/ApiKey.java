package com.pridevo.floattube.entity;

/**
 * A YouTube Data API key: a cached or fallback key, or the key server's JSON answer ({"key"}, read
 * with Gson).
 */
public class ApiKey {

    private String key;

    public ApiKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
