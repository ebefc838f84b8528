package com.cydator.sdk.server.model;

/**
 * Answer of the config call; data is the AES-encrypted hook config, empty when there is none.
 */
public class GetConfigResultDto {
    /**
     * Filled by name from the JSON answer, so field names must match the server's keys.
     */
    private int code;
    private String msg;
    private String data;

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "GetConfigResultDto{code=" + code + ", msg='" + msg + "', data='" + data + "'}";
    }
}
