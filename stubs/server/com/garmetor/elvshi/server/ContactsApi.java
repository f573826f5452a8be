/*
 * Part of the stand-in for the firm's HTTP API (its server can't be had), test code:
 * the firm, customer and public directories.
 */
package com.garmetor.elvshi.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

/**
 * The phone books: the firm's own contacts (table LawFirmContacts) and its customers'
 * (CustomerContacts), both by the user's Wid; the public directory, whose categories are table
 * PhoneBookCategory and whose units, departments and people are table PhoneBook (rows shaped as
 * the app's PublicContacts, ID = dbId; a server-only Price in points). Guests (Wid 999) see an
 * entry's private fields only once bought: GetPrice shows the price, PhoneDetail charges it from
 * their PhoneBookPoints and records PhoneBookBought. Corrections go to PhoneBookCorrection,
 * submissions to PhoneBookSubmission, searches are counted in SearchWord, and pub/Analysis.ashx
 * splits a text into the words of AnalysisWord (the rest as runs of characters).
 */
final class ContactsApi {

    /**
     * The PhoneBook fields a guest gets only for a bought entry.
     */
    private static final String[] PRIVATE_FIELDS = {
            "mobile", "phone", "fenji", "office", "fax", "email", "address", "department"};

    private ContactsApi() {
    }

    static void register(FirmServer server) {
        Table lawFirm = server.table("LawFirmContacts");
        Table customers = server.table("CustomerContacts");
        Table categories = server.table("PhoneBookCategory");
        Table book = server.table("PhoneBook");
        Table points = server.table("PhoneBookPoints");
        Table bought = server.table("PhoneBookBought");
        Table words = server.table("SearchWord");

        server.post("PhoneBook/List.ashx", req -> {
            JsonObject user = req.user();
            if (user == null || isGuest(user)) {
                return Reply.fail(1, "无权查看本所通讯录");
            }
            return firmRows(lawFirm, user, req);
        });

        server.post("PhoneBook/CustomList.ashx", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Reply.fail(1, "请先登录");
            }
            return firmRows(customers, user, req);
        });

        server.post("PhoneBook/CategoryList.ashx", req -> {
            String time = req.param("Time", "");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : sortedByTime(categories.filter(r -> newer(r, "updateTime", time)), "updateTime")) {
                JsonObject category = entry(row);
                category.addProperty("categoryId", 0);
                rows.add(category);
            }
            return Reply.page(rows, req);
        });

        server.post("PhoneBook/PublicCount.ashx", req -> Reply.ok(String.valueOf(book.rows().size())));

        server.post("PhoneBook/PublicList.ashx", req -> {
            String time = req.param("Time", "");
            JsonObject user = req.user();
            Set<String> mine = boughtIds(bought, user);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject row : sortedByTime(book.filter(r -> newer(r, "updateTime", time)), "updateTime")) {
                JsonObject contact = entry(row);
                if ((user == null || isGuest(user)) && !mine.contains(Table.str(row, "ID"))) {
                    for (String field : PRIVATE_FIELDS) {
                        contact.addProperty(field, "");
                    }
                }
                rows.add(contact);
            }
            return Reply.page(rows, req);
        });

        server.post("PhoneBook/BoughtList.ashx", req -> Reply.ok(String.join(",", boughtIds(bought, req.user()))));

        server.post("PhoneBook/GetPrice.ashx", req -> {
            JsonObject user = req.user();
            JsonObject row = book.find(req.param("ids", ""));
            if (user == null) {
                return Reply.fail(1, "请先登录");
            }
            if (row == null) {
                return Reply.fail(1, "该联系人不存在");
            }
            int charge = charge(bought, user, row);
            int balance = balance(points, user);
            if (charge > 0 && balance < charge) {
                return Reply.fail(1, "积分不足，无法查看该联系人");
            }
            JsonObject result = new JsonObject();
            result.addProperty("UserPrice", balance);
            result.addProperty("Price", intOf(row, "Price"));
            result.addProperty("IsShow", charge > 0 ? 1 : 0);
            return Reply.ok(result);
        });

        server.post("PhoneBook/PhoneDetail.ashx", req -> {
            JsonObject user = req.user();
            JsonObject row = book.find(req.param("ids", ""));
            if (user == null) {
                return Reply.fail(1, "请先登录");
            }
            if (row == null) {
                return Reply.fail(1, "该联系人不存在");
            }
            int charge = charge(bought, user, row);
            if (charge > 0) {
                int balance = balance(points, user);
                if (balance < charge) {
                    return Reply.fail(1, "积分不足，无法查看该联系人");
                }
                pointsRow(points, user).addProperty("Points", balance - charge);
                JsonObject purchase = new JsonObject();
                purchase.addProperty("WUid", Table.str(user, "WUid"));
                purchase.addProperty("PhoneId", Table.str(row, "ID"));
                bought.insert(purchase);
            }
            return Reply.one(entry(row));
        });

        server.post("PhoneBook/PhoneBookUser.ashx", req -> {
            if (book.find(req.param("Eid", "")) == null) {
                return Reply.fail(1, "该联系人不存在");
            }
            JsonObject correction = req.fields("Eid", "ComName", "Province", "City", "Address", "BuMen", "Office",
                    "ZhiWei", "FullName", "Mobile", "Phone", "PhoneFen", "Fax", "Email", "Make");
            correction.addProperty("WUid", req.param("Uid", ""));
            server.table("PhoneBookCorrection").insert(correction);
            return Reply.ok("");
        });

        server.post("PhoneBook/PhoneBookAdd.ashx", req -> {
            String make = req.param("Make", "");
            if (make.trim().isEmpty() && req.files().isEmpty()) {
                return Reply.fail(1, "请填写内容或添加附件！");
            }
            JsonObject submission = new JsonObject();
            submission.addProperty("WUid", req.param("Uid", ""));
            submission.addProperty("Make", make);
            JsonArray files = new JsonArray();
            for (Req.Upload upload : req.files()) {
                JsonObject file = new JsonObject();
                file.addProperty("Field", upload.field);
                file.addProperty("Name", upload.fileName);
                file.addProperty("Size", upload.data.length);
                files.add(file);
            }
            submission.add("Files", files);
            server.table("PhoneBookSubmission").insert(submission);
            return Reply.ok("");
        });

        server.post("Pub/Seach.ashx", req -> {
            String text = req.param("Text", "").trim();
            if (text.isEmpty()) {
                return Reply.fail(1, "请输入关键词");
            }
            String cols = req.param("Cols", "");
            JsonObject counted = null;
            for (JsonObject row : words.filter(r -> text.equals(Table.str(r, "Text")) && cols.equals(Table.str(r, "Cols")))) {
                counted = row;
            }
            if (counted == null) {
                counted = new JsonObject();
                counted.addProperty("Text", text);
                counted.addProperty("Cols", cols);
                counted.addProperty("Count", 0);
                words.insert(counted);
            }
            counted.addProperty("Count", intOf(counted, "Count") + 1);
            return Reply.ok("");
        });

        server.post("Pub/TopSeach.ashx", req -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject row : words.filter(r -> req.is(r, "Cols", "Cols"))) {
                counts.merge(Table.str(row, "Text"), intOf(row, "Count"), Integer::sum);
            }
            List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
            ranked.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            JsonArray top = new JsonArray();
            for (int i = 0; i < ranked.size() && i < 10; i++) {
                top.add(ranked.get(i).getKey());
            }
            return Reply.ok(top);
        });

        server.post("pub/Analysis.ashx", req -> {
            Set<String> dictionary = new TreeSet<>();
            for (JsonObject row : server.table("AnalysisWord").rows()) {
                dictionary.add(Table.str(row, "Word"));
            }
            List<String> found = analyse(req.param("Text", ""), dictionary);
            return found.isEmpty() ? Reply.fail(1, "没有可检索的词") : Reply.ok(String.join(" ", found));
        });
    }

    private static boolean isGuest(JsonObject user) {
        return "999".equals(Table.str(user, "Wid"));
    }

    /**
     * All rows of the user's firm added after the param Time, oldest first, without the server's
     * Wid.
     */
    private static Reply firmRows(Table table, JsonObject user, Req req) {
        String wid = Table.str(user, "Wid");
        String time = req.param("Time", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : sortedByTime(table.filter(r -> wid.equals(Table.str(r, "Wid"))
                && newer(r, "Addtime", time)), "Addtime")) {
            JsonObject copy = row.deepCopy();
            copy.remove("Wid");
            rows.add(copy);
        }
        return Reply.ok(rows);
    }

    private static boolean newer(JsonObject row, String field, String time) {
        return Table.str(row, field).compareTo(time) > 0;
    }

    private static List<JsonObject> sortedByTime(List<JsonObject> rows, String field) {
        rows.sort(Comparator.comparing((JsonObject r) -> Table.str(r, field))
                .thenComparing(r -> Integer.parseInt(Table.str(r, "ID"))));
        return rows;
    }

    /**
     * A PhoneBook or PhoneBookCategory row as the app's PublicContacts: ID as dbId, no Price.
     */
    private static JsonObject entry(JsonObject row) {
        JsonObject entry = row.deepCopy();
        entry.add("dbId", entry.remove("ID"));
        entry.remove("Price");
        return entry;
    }

    private static JsonObject pointsRow(Table points, JsonObject user) {
        return user == null ? null : points.first("WUid", Table.str(user, "WUid"));
    }

    /**
     * The user's points, 0 without an account.
     */
    private static int balance(Table points, JsonObject user) {
        return intOf(pointsRow(points, user), "Points");
    }

    /**
     * What the user pays to see the entry: its Price for a guest who has not bought it, else 0.
     */
    private static int charge(Table bought, JsonObject user, JsonObject row) {
        int price = intOf(row, "Price");
        return isGuest(user) && price > 0 && !boughtIds(bought, user).contains(Table.str(row, "ID")) ? price : 0;
    }

    private static Set<String> boughtIds(Table bought, JsonObject user) {
        Set<String> ids = new TreeSet<>(Comparator.comparingInt(Integer::parseInt));
        if (user != null) {
            String uid = Table.str(user, "WUid");
            Predicate<JsonObject> mine = r -> uid.equals(Table.str(r, "WUid"));
            for (JsonObject row : bought.filter(mine)) {
                ids.add(Table.str(row, "PhoneId"));
            }
        }
        return ids;
    }

    private static int intOf(JsonObject row, String field) {
        try {
            return row == null ? 0 : Integer.parseInt(Table.str(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Splits the text at spaces and punctuation; letters and digits stay whole words, and each
     * run of other characters is cut into the longest dictionary words from its left, the
     * characters between them kept together: "北京朝阳法院" with 北京 and 法院 gives 北京, 朝阳, 法院.
     */
    static List<String> analyse(String text, Set<String> dictionary) {
        List<String> found = new ArrayList<>();
        for (String token : text.split("[\\s\\p{Punct}，。、；：！？（）“”]+")) {
            if (token.isEmpty()) {
                continue;
            }
            if (token.matches("[A-Za-z0-9]+")) {
                found.add(token.toLowerCase());
                continue;
            }
            StringBuilder rest = new StringBuilder();
            int at = 0;
            while (at < token.length()) {
                String word = null;
                for (int end = Math.min(token.length(), at + 8); end > at + 1 && word == null; end--) {
                    if (dictionary.contains(token.substring(at, end))) {
                        word = token.substring(at, end);
                    }
                }
                if (word == null) {
                    rest.append(token.charAt(at++));
                    continue;
                }
                if (rest.length() > 0) {
                    found.add(rest.toString());
                    rest.setLength(0);
                }
                found.add(word);
                at += word.length();
            }
            if (rest.length() > 0) {
                found.add(rest.toString());
            }
        }
        return found;
    }
}
