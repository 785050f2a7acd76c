/*
 * Holds a filter made of an int code, a cmd string, a keyword and two tag lists. Nothing here
 * checks that cmd is one of the values its field comment names.
 */
package com.cocos.push.service.model;

import java.util.List;

public final class PushFilter {

    /**
     * Code
     */
    private int code;

    /**
     * Cmd: "set" or "del"
     */
    private String cmd;

    /**
     * Keyword
     */
    private String keyword;

    /**
     * Refused tags
     */
    private List<String> refusedTags;

    /**
     * Tags
     */
    private List<String> tags;

    public final String getCmd() {
        return cmd;
    }

    public final void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public final List<String> getRefusedTags() {
        return refusedTags;
    }

    /**
     * Both lists are stored and returned by reference, so changes the caller makes after setting
     * them show through the getters.
     */
    public final void setRefusedTags(List<String> refusedTags) {
        this.refusedTags = refusedTags;
    }

    public final List<String> getTags() {
        return tags;
    }

    public final void setTags(List<String> tags) {
        this.tags = tags;
    }

    public final int getCode() {
        return code;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final String getKeyword() {
        return keyword;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

}
