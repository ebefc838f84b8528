package com.cydator.sdk.common;

public final class R {

    private R() {}

}
