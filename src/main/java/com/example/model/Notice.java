/*
 * Plain holder for one NOTICE row: a nullable id key plus content and create_time strings.
 * NoticeDao fills it through the full constructor or the setters, and reads it back through the
 * getters when binding.
 */
package com.example.model;

/**
 * 通知 (greenDAO entity)
 */
public class Notice {
    private Long id;
    private String content;
    private String create_time;

    public Notice() {
    }

    public Notice(Long id, String content, String create_time) {
        this.id = id;
        this.content = content;
        this.create_time = create_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
