package com.selvetor.kdec.controller;

import com.selvetor.kdec.models.ContactUsMessage;
import com.selvetor.kdec.models.KdecEpisode;
import com.selvetor.kdec.models.KdecLanguage;
import com.selvetor.kdec.models.KdecSection;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * Kdec Service Definition.
 * 
 */
public interface KdecService {

	/**
	 * Retrieve a list of available languages.
	 * 
	 * @param callback the retrofit callback object.
	 */
	@GET("/languages.php")
	void listLanguages(Callback<List<KdecLanguage>> callback);

	/**
	 * Retrieve a list of sections.
	 * 
	 * @param callback the retrofit callback object.
	 */
	@GET("/sections.php")
	void listSections(Callback<List<KdecSection>> callback);

	/**
	 * Retrieve a list of episodes.
	 * 
	 * @param callback the retrofit callback object.
	 */
	@GET("/episodes.php")
	void listEpisodes(Callback<List<KdecEpisode>> callback);

	/**
	 * Retrieve info about current data version.
	 *
	 * @param callback the retrofit callback object.
	 */
	@GET("/version.php")
	void getDataVersion(Callback<Map<String, String>> callback);

	/**
	 * Send contact us message.
	 *
	 * @param messageDetails the message details object.
	 * @param callback the retrofit callback object.
	 */
	@POST("/send_mail.php")
	void sendContactUsMessage(@Body ContactUsMessage messageDetails, Callback<Map<String, String>> callback);
}
