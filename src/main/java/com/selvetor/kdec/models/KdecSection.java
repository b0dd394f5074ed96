package com.selvetor.kdec.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="section")
public class KdecSection {

	@Expose
	@DatabaseField(id = true)
	private String id;

	@Expose
	@DatabaseField
	private String name;

	@Expose
	@DatabaseField
	private String description;

	@Expose
	@DatabaseField
	private String image;

	@Expose
	@SerializedName("creation_date")
	@DatabaseField(columnName="creation_date")
	private String creationDate;

	/**
	 * Null for the top-level sections.
	 */
	@Expose
	@SerializedName("parent_id")
	@DatabaseField(columnName="parent_id")
	private String parentId;

	/**
	 * The language relation is not part of the JSON, so setLanguage is called before saving.
	 */
	@DatabaseField(foreign=true, columnName="language_id")
	private KdecLanguage language;
	/**
	 * languageId only carries the JSON value and has no database column.
	 */
	@Expose
	@SerializedName("language_id")
	private String languageId;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getImage() {
		return image;
	}
	public String getCreationDate() {
		return creationDate;
	}
	public String getLanguageId() {
		// The loaded language relation takes precedence over the raw id parsed from JSON.
		if (language != null) {
			return language.getId();
		} else {
			return languageId;
		}
	}
	public void setLanguage(KdecLanguage language) {
		this.language = language;
	}
}
