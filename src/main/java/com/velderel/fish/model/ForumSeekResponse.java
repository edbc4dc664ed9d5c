/*
 * Wraps a list of forum search hits under the bbs_seek key.
 */
package com.velderel.fish.model;

import java.util.List;

public class ForumSeekResponse {
    public List<ForumSeek> bbs_seek;
}
