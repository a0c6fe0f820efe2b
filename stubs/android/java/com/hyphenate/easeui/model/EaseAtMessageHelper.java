/*
 * Stand-in for the Hyphenate chat UI kit's @-mention helper, written for this project from its callers
 * (not the vendor's code). It knows the users picked with @ in the input; the stand-in input menu has no
 * @-picker, so that list stays empty and no text counts as an @-message.
 */
package com.hyphenate.easeui.model;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class EaseAtMessageHelper {
    private static final EaseAtMessageHelper instance = new EaseAtMessageHelper();

    private final List<String> toAtUserList = new ArrayList<>();

    public static EaseAtMessageHelper get() {
        return instance;
    }

    public boolean containsAtUsername(String content) {
        return getAtMessageUsernames(content) != null;
    }

    public boolean containsAtAll(String content) {
        return content.contains("@all");
    }

    /** The picked users whose @name is in the text, or null if none is. */
    public List<String> getAtMessageUsernames(String content) {
        List<String> users = new ArrayList<>();
        for (String user : toAtUserList) {
            if (content.contains("@" + user)) {
                users.add(user);
            }
        }
        return users.isEmpty() ? null : users;
    }

    public String atListToJsonArray(List<String> users) {
        return new JSONArray(users).toString();
    }
}
