package com.cydator.sdk.server;

import com.cydator.sdk.common.base.net.BusinessHttpClientHelper;
import com.cydator.sdk.server.model.GetConfigResultDto;
import com.cydator.sdk.server.model.GetTokenDto;
import com.cydator.sdk.server.model.GetTokenResultDto;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls of the business server. Its base URL (e.g. http://host:port) is the Java system property
 * {@link #SERVER_PROPERTY}.
 */
public class HttpApi {
    public static final String SERVER_PROPERTY = "com.cydator.sdk.server";

    public static String getUrl(String path) {
        return System.getProperty(SERVER_PROPERTY) + path;
    }

    public static void businessGetToken(GetTokenDto dto, BusinessHttpClientHelper.Callback<GetTokenResultDto> callback) {
        BusinessHttpClientHelper.postJsonWithEncrypt(getUrl("/api/token"), dto, GetTokenResultDto.class, callback);
    }

    /**
     * The body is {"key": key, "type": type}, sent through postJson rather than the token call's
     * postJsonWithEncrypt.
     */
    public static void businessGetConfig(String key, int type, BusinessHttpClientHelper.Callback<GetConfigResultDto> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("key", key);
        body.put("type", type);
        BusinessHttpClientHelper.postJson(getUrl("/api/config"), body, GetConfigResultDto.class, callback);
    }
}
