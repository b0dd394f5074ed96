/*
 * Maps one episode URL to the episode_url table through ORMLite and to JSON through Gson. JSON
 * supplies only the episode id, while the table keeps a foreign episode link, so getEpisodeId
 * prefers the link and falls back to that id.
 */
package com.selvetor.kdec.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="episode_url")
public class KdecEpisodeURL {
	
	@Expose
	@DatabaseField(id = true)
	private String id;
	
	@Expose
	@DatabaseField
	private String url;
	
	/**
	 * Gson leaves this unset since it lacks Expose; the column rejects null, so setEpisode must
	 * run before a row is stored.
	 */
	@DatabaseField(foreign=true, columnName="episode_id", canBeNull=false)
	private KdecEpisode episode;
	@Expose
	@SerializedName("episode_id")
	private String episodeId;

	@Expose
	@SerializedName("type_id")
	@DatabaseField(columnName="type_id")
	private int typeId;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getEpisodeId() {
		if (episode != null) {
			return episode.getId();
		} else {
			return episodeId;
		}
	}
	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}
	public void setEpisode(KdecEpisode episode) {
		this.episode = episode;
	}
	/**
	 * @return the typeId
	 */
	public int getTypeId() {
		return typeId;
	}
	/**
	 * @param typeId the typeId to set
	 */
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public EpisodeURLType getUrlType() {
		// The ordinal picks the type, so typeId 2 gives VIDEO; values outside 0 to 5 throw.
		return EpisodeURLType.values()[typeId];
	}
	
	public enum EpisodeURLType {
		UNKNOWN,
		AUDIO,
		VIDEO,
		PDF,
		WORD,
		PPTX
	}
}
