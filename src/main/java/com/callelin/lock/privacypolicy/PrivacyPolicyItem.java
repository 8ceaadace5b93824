/*
 * A mutable bean with no constructor arguments; both fields stay null until they are set, and a
 * TextView shows null as empty text.
 */
package com.callelin.lock.privacypolicy;

/**
 * One section of the privacy policy: a heading and its text.
 */
public class PrivacyPolicyItem {
	private String heading;
	private String text;

	public String getHeading()
	{
		return heading;
	}

	public void setHeading(String heading)
	{
		this.heading = heading;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}
}
