/*
 * Mutable holder for a game's numeric id, name, provider and service phone number, with plain
 * getters and setters and no validation.
 */
package com.welmerio.sdk.billing.utils;

public class GameBean {
	private int gameId;
	private String gameName;
	private String provider;
	private String serviceTel;
	public int getGameId() {
		return gameId;
	}
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public String getGameName() {
		return gameName;
	}
	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
	public String getProvider() {
		return provider;
	}
	public void setProvider(String provider) {
		this.provider = provider;
	}
	public String getServiceTel() {
		return serviceTel;
	}
	public void setServiceTel(String serviceTel) {
		this.serviceTel = serviceTel;
	}
	/**
	 * Lists all four fields in one bracketed line; null strings appear as "null".
	 */
	@Override
	public String toString() {
		return "GameBean [gameId=" + gameId + ", gameName=" + gameName
				+ ", provider=" + provider + ", serviceTel=" + serviceTel + "]";
	}
}
