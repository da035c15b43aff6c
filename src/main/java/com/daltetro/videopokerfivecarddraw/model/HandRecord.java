package com.daltetro.videopokerfivecarddraw.model;

/**
 * Plain holder for one hand type. Its fields are public and can be changed after construction.
 */
public class HandRecord {
	
	public HandRecord(int rank, String name, int amount, String description) {
		this.rank = rank;
		this.name = name;
		this.amount = amount;
		this.description = description;
	}
	
	public int rank;
	public String name;
	public int amount;
	public String description;
}
