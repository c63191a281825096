// Stand-in for the VK SDK (a sign-in service no machine here reaches): the access a sign-in asks for.
package com.vk.api.sdk.auth;

public enum VKScope {
    NOTIFY, FRIENDS, PHOTOS, AUDIO, VIDEO, STORIES, PAGES, STATUS, NOTES, MESSAGES, WALL, ADS, OFFLINE, DOCS, GROUPS,
    NOTIFICATIONS, STATS, EMAIL, MARKET, PHONE
}
