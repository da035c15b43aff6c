package com.daltetro.videopokerfivecarddraw.model;

/**
 * Plain holder for one leaderboard player. Its fields are public and can be changed after
 * construction.
 */
public class HandRecord {
	
	public HandRecord(int rank, String name, int rating, String avatarUrl) {
		this.rank = rank;
		this.name = name;
		this.rating = rating;
		this.avatarUrl = avatarUrl;
	}
	
	public int rank;
	public String name;
	public int rating;
	public String avatarUrl;
}
