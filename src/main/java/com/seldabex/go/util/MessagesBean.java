/*
 * Holds one message with its id, sender and read flag as ints and its text and date as strings. It
 * can be built empty and filled through setters, or in one step through the five-argument
 * constructor, which copies each argument into the field of the same name.
 */
package com.seldabex.go.util;

// One row of the Messages table: a message sent to or from the coach.
public class MessagesBean {

	private int Id;
	private int Sender;
	private int Readflag;
	private String Text;
	// Unix seconds as text
	private String Date;

	public MessagesBean() {
	}

	/**
	 * Arguments run id, sender, readflag, text, date; the three ints share a type, so swapping
	 * them still compiles.
	 */
	public MessagesBean(int id, int sender, int readflag, String text, String date) {
		this.Id = id;
		this.Sender = sender;
		this.Readflag = readflag;
		this.Text = text;
		this.Date = date;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public int getSender() {
		return Sender;
	}

	public void setSender(int sender) {
		this.Sender = sender;
	}

	public int getReadflag() {
		return Readflag;
	}

	public void setReadflag(int readflag) {
		this.Readflag = readflag;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		this.Text = text;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		this.Date = date;
	}
}
