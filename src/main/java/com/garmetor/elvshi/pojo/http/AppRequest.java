/*
 * Builds a signed request. Build collects parameters and upload files, and create() adds the
 * user's Uid, DBType and SignKey, a timestamp and a Sign value, then hands the same map and file
 * list to a new AppRequest. The sign is the MD5 of every non-empty parameter, sorted by key
 * without regard to case, with a fixed salt string at both ends.
 */
package com.garmetor.elvshi.pojo.http;

import android.content.Context;

import com.android.agnetty.future.upload.form.FormUploadFile;
import com.android.agnetty.utils.MD5Util;
import com.google.gson.annotations.Expose;
import com.garmetor.elvshi.util.DateParser;
import com.garmetor.elvshi.pojo.AppGlobal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppRequest {
    /**
     * One Random shared by all builders supplies the 0 to 9999 suffix of each timestamp.
     */
    static final Random random = new Random();
    private List<FormUploadFile> files;
    @Expose(serialize = false)
    private HashMap<String, String> param;

    @Expose(serialize = false)
    private String urlPath;

    /**
     * Returns null, not an empty array, when no file was added.
     */
    public FormUploadFile[] getFiles() {
        if (files.isEmpty())
            return null;

        return files.toArray(new FormUploadFile[] {});
    }

    public HashMap<String, String> getParam() {
        return param;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public static class Build {
        /**
         * uid and DBType start as empty strings, so create() always adds them. SignKey starts null
         * and is added only when a user existed when the builder was made.
         */
        private String uid = "";
        private String DBType = "";
        private String SignKey;

        private HashMap<String, String> param;
        private List<FormUploadFile> files;

        private String urlPath;

        /**
         * AppGlobal.mUser is read only here, so a login that happens after the builder is made is
         * not reflected in its fields.
         */
        public Build(Context context, String urlPath) {
            this.urlPath = urlPath;

            param = new HashMap<String, String>();
            files = new ArrayList<FormUploadFile>();

            if (AppGlobal.mUser != null) {
                uid = "" + AppGlobal.mUser.WUid;
                DBType = "" + AppGlobal.mUser.Wid;
                SignKey = AppGlobal.mUser.SignKey;
            }
        }

        /**
         * Example: with Uid 5, DBType 2, SignKey k and timestamp t, the keys sort as DBType,
         * SignKey, timestamp, Uid, and the MD5 is taken of salt + "DBType2SignKeyktimestamptUid5"
         * + salt.
         */
        private String generateSign() {
            StringBuilder sb = new StringBuilder();
            sb.append("YOUR_SIGN_SALT");

            String[] keys = new String[param.size()];
            keys = param.keySet().toArray(keys);

            Arrays.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String s, String t1) {
                    return s.compareToIgnoreCase(t1);
                }
            });

            for (String k : keys) {
                // Keys whose value fails DateParser.isNotEmpty are left out entirely, key and
                // value both.
                if (DateParser.isNotEmpty(param.get(k))) {
                    sb.append(k);
                    sb.append(param.get(k));
                }
            }

            sb.append("YOUR_SIGN_SALT");

            String org = sb.toString();
            String md5 = MD5Util.getMD5(org);
            return md5;
        }

        public Build addFile(FormUploadFile file) {
            // Null files are silently ignored, so getFiles never sees a null element.
            if (file != null) {
                this.files.add(file);
            }

            return this;
        }

        public Build addParam(String key, String val) {
            // A null value is stored as an empty string, and reusing a key overwrites the earlier
            // value.
            if (val == null) {
                val = "";
            }
            this.param.put(key, val);
            return this;
        }

        public AppRequest create() {
            AppRequest a = new AppRequest();
            a.urlPath = urlPath;

            if (uid != null) {
                param.put("Uid", uid);
            }

            if (DBType != null) {
                param.put("DBType", DBType);
            }

            if (SignKey != null) {
                param.put("SignKey", SignKey);
            }

            // The timestamp is the current milliseconds, a space, then a random number from 0 to
            // 9999.
            String timestamp = System.currentTimeMillis() + " " + random.nextInt(10000);
            param.put("timestamp", timestamp);

            // The sign is computed before Sign itself is put, so it covers every other parameter
            // but not Sign. Parameters added after this point are not signed.
            String sign = generateSign();
            param.put("Sign", sign);

            // The builder's own map and list are handed over, not copies, so later changes through
            // the builder show up in the request.
            a.param = param;
            a.files = files;
            return a;
        }

        public Build setParams(Map<String, String> params) {
            // Entries overwrite existing keys, and their values are taken as given, without
            // addParam's null handling.
            this.param.putAll(params);
            return this;
        }
    }
}
