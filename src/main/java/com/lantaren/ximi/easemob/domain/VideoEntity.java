/*
 * Plain mutable holder for one video's path, duration, size, ID and title.
 */
package com.lantaren.ximi.easemob.domain;

public class VideoEntity {
    public String filePath;
    public int duration;
    public int size;
    public int ID;
    public String title;
}
