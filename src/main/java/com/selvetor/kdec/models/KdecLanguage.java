/*
 * A language as Gson reads it from JSON and ORMLite stores it in the language table, keyed by id.
 */
package com.selvetor.kdec.models;

import com.google.gson.annotations.Expose;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="language")
public class KdecLanguage {

	@Expose
	@DatabaseField(id = true)
	private String id;

	@Expose
	@DatabaseField
	private String name;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
