package com.obrefen.elusutfu;

public final class BuildConfig {
    public static final String CHURCH_SLUG = "sample-fellowship";
    public static final String CHURCH_NAME = "Sample Fellowship";
    public static final String API_BASE_URL = "https://church-api.example/";
    public static final String REGISTRY_BASE_URL = System.getProperty("dcm.registry.url", "https://registry-host.example/registry/");
    public static final int VERSION_CODE = 19;
    public static final String VERSION_NAME = "1.0.18";
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.obrefen.elusutfu";
    public static final String BUILD_TYPE = "debug";
}
