package com.cocos.push.service.model;

public final class PushNotice {

    private int id;

    private String title;

    private String body;

    private String icon;

    private String sound;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getTitle() {
        return title;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getBody() {
        return body;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final String getIcon() {
        return icon;
    }

    public final void setSound(String sound) {
        this.sound = sound;
    }

    public final String getSound() {
        return sound;
    }

}
