package org.velreren.android.corejar.model;

/**
 * Help page content: the frequently asked questions.
 */
public class HelpAndAboutInfo
{
	public Faq[] faqs;

	public static class Faq
	{
		public String question = "";
		public String answer = "";
	}
}
