package com.garmetor.elvshi.config;

public class ApiConfig extends BaseConfig {

    public static final String BASE_URL;

    static {

        com.android.agnetty.a.a_2.a = false;
        BASE_URL = "http://appservice.company.example/";
    }

}
