/*
 * CRUD contract for per-entity helpers that look up rows by Long keys.
 */
package com.example.utils;

import java.util.List;

public interface DaoHelperInterface {

	<T> void addData(T data);

	<T> void updateData(T data);

	void deleteData(Long id);

	List getAllData();

	<T> T getDataById(Long id);

	long getTotalCount();

	boolean hasKey(Long id);

	void deleteAll();

}
