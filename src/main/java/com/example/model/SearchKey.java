/*
 * Holds one SEARCH_KEY row: an id key, the keyword, create and modify time strings, and two
 * nullable integer flags. The six-argument constructor takes the fields in column order, matching
 * SearchKeyDao.readEntity. The empty constructor and the setters serve callers that build an entry
 * field by field.
 */
package com.example.model;

/**
 * 搜索关键词 (greenDAO entity): isLocal 1 本地搜索历史, 0 服务器热词
 */
public class SearchKey {
    private Long id;
    private String keyword;
    private String create_time;
    /**
     * Kept as a string; MainActivity compares these values as strings to find the newest, which
     * gives time order only for a fixed-width layout such as yyyy-MM-dd HH:mm:ss.
     */
    private String modify_time;
    private Integer isLocal;
    private Integer del_flag;

    public SearchKey() {
    }

    public SearchKey(Long id, String keyword, String create_time, String modify_time, Integer isLocal, Integer del_flag) {
        this.id = id;
        this.keyword = keyword;
        this.create_time = create_time;
        this.modify_time = modify_time;
        this.isLocal = isLocal;
        this.del_flag = del_flag;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public Integer getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(Integer isLocal) {
        this.isLocal = isLocal;
    }

    public Integer getDel_flag() {
        return del_flag;
    }

    public void setDel_flag(Integer del_flag) {
        this.del_flag = del_flag;
    }
}
