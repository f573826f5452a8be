/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * sign-in, password recovery and crash reports.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Sign-in, password recovery and crash reports: Login.ashx, pub/MobileServices.ashx,
 * pub/MobileEditPass.ashx, App_Log.ashx. Users are the rows of table User (Mobile, Password,
 * WUid, Wid, SignKey, Power3, ...); issued codes live in table MobileCode, crash reports in
 * AppLog.
 */
final class LoginApi {

    /**
     * The fields of the app's pojo User that Login.ashx answers with.
     */
    private static final String[] USER_FIELDS = {
            "Wid", "SignKey", "FullName", "Mobile", "Attestation", "Stat", "WUid", "LawyerName"};

    private static final Random RANDOM = new SecureRandom();

    private LoginApi() {
    }

    static void register(FirmServer server) {
        Table users = server.table("User");
        Table codes = server.table("MobileCode");

        server.post("Login.ashx", req -> {
            JsonObject user = users.first("Mobile", req.param("LoginUname", ""));
            if (user == null || !Table.str(user, "Password").equals(req.param("LoginUpwd"))) {
                return Reply.fail(1, "手机号或密码错误");
            }
            JsonObject result = new JsonObject();
            for (String field : USER_FIELDS) {
                if (user.has(field)) {
                    result.add(field, user.get(field));
                }
            }
            return Reply.one(result);
        });

        server.post("pub/MobileServices.ashx", req -> {
            String phone = req.param("Phone", "");
            if (users.first("Mobile", phone) == null) {
                return Reply.fail(1, "该手机号未注册");
            }
            for (JsonObject old : codes.filter(row -> phone.equals(Table.str(row, "Phone")))) {
                codes.delete(Table.str(old, "ID"));
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject row = new JsonObject();
            row.addProperty("Phone", phone);
            row.addProperty("Code", code);
            codes.insert(row);
            System.out.println("[FirmServer] SMS code for " + phone + ": " + code);
            return Reply.ok("");
        });

        server.post("pub/MobileEditPass.ashx", req -> {
            String phone = req.param("Phone", "");
            String code = req.param("Code", "");
            JsonObject issued = codes.first("Phone", phone);
            JsonObject user = users.first("Mobile", phone);
            if (issued == null || user == null || !code.equals(Table.str(issued, "Code"))) {
                return Reply.fail(1, "验证码错误");
            }
            user.addProperty("Password", req.param("NewPass", ""));
            codes.delete(Table.str(issued, "ID"));
            return Reply.ok("");
        });

        server.post("App_Log.ashx", req -> {
            server.table("AppLog").insert(req.fields(
                    "app_type", "model", "manufacturer", "crash_log", "android_version", "apk_version"));
            return Reply.ok("");
        });
    }
}
