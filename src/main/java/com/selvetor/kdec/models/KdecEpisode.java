package com.selvetor.kdec.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName="episode")
public class KdecEpisode {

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
	@SerializedName("image_url")
	@DatabaseField(columnName="image_url")
	private String imageUrl;

	/**
	 * The play length in seconds, stored once the player has loaded the audio.
	 */
	@DatabaseField
	private int duration;

	@DatabaseField(columnName="favorite")
	private boolean favorite;

	/**
	 * The section relation is not part of the JSON, so setSection is called before saving.
	 */
	@DatabaseField(foreign=true, columnName="section_id")
	private KdecSection section;
	/**
	 * sectionId only carries the JSON value and has no database column.
	 */
	@Expose
	@SerializedName("section_id")
	private String sectionId;

	/**
	 * Read from JSON, the episode's URL list; read from the database, the URLs whose episode_id
	 * is this episode's.
	 */
	@Expose
	@SerializedName("urls")
	@ForeignCollectionField(eager = true)
	private Collection<KdecEpisodeURL> kdecEpisodeURLs;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public boolean isFavorite() {
		return favorite;
	}
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	public String getSectionId() {
		// The loaded section relation takes precedence over the raw id parsed from JSON.
		if (section != null) {
			return section.getId();
		} else {
			return sectionId;
		}
	}
	public void setSection(KdecSection section) {
		this.section = section;
	}
	public Collection<KdecEpisodeURL> getKdecEpisodeURLs() {
		return kdecEpisodeURLs;
	}

	/**
	 * @return the episode's URL of the given type, or null if it has none.
	 */
	public KdecEpisodeURL getEpisodeURL(KdecEpisodeURL.EpisodeURLType type) {
		for (KdecEpisodeURL episodeURL : kdecEpisodeURLs) {
			if (episodeURL.getUrlType() == type) {
				return episodeURL;
			}
		}
		return null;
	}

	/**
	 * Episodes read at different times are the same episode when their ids are.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof KdecEpisode && id != null && id.equals(((KdecEpisode) other).id);
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}
