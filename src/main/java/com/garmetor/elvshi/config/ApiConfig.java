/*
 * Sets BASE_URL from the elvshi.baseUrl system property, with a default, and turns off Agnetty
 * debug when the class loads.
 */
package com.garmetor.elvshi.config;

public class ApiConfig extends BaseConfig {

    public static final String BASE_URL;

    static {

        com.android.agnetty.config.AgnettyConfig.DEBUG = false;
        BASE_URL = System.getProperty("elvshi.baseUrl", "http://appservice.company.example/");
    }

}
