/*
 * Only the nested GameInfo carries data: a category's id and name as public strings.
 */
package com.valravan.videorecording.screenrecorder.live.api.youtube.model.category;

/**
 * YouTube's game categories.
 */
public class GameCategoryList {
    public static class GameInfo {
        public String id;
        public String name;
    }
}
