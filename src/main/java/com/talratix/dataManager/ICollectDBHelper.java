/*
 * Declares a storage contract for list entries keyed by an integer id: insert, update, existence
 * check, lookup by id or type, listing and deletion.
 */
package com.talratix.dataManager;

import com.talratix.entity.ListData;

import java.util.List;

public interface ICollectDBHelper {
	public boolean insert(ListData entity);

	public boolean update(ListData entity);

	public boolean exist(int id);

	public List<ListData> find(int type);

	public ListData findById(int id);

	public List<ListData> findAll();

	public boolean delete(int id);
}
