/*
 * Two parallel 43-entry arrays: str[i] is a bare name and CODE[i] is the same name wrapped in "[:"
 * and ":]". For example, str[19] "+1" matches CODE[19] "[:+1:]".
 */
package com.garneren.models;

/**
 * @Description: 表情名称与代码对照表格
 */
public class EmotionsCode {

	public final static String CODE[] = { "[:hug:]", "[:love:]", "[:greedy:]",
			"[:laugh:]", "[:grin:]", "[:cool:]", "[:rate:]", "[:shy:]",
			"[:sweat:]", "[:orz:]", "[:applause:]", "[:kiss:]", "[:sleep:]",
			"[:scared:]", "[:heart:]", "[:doubt:]", "[:hold:]", "[:halo:]",
			"[:bye:]", "[:+1:]", "[:reunion:]", "[:pig:]", "[:gift:]",
			"[:yeah:]", "[:hotel:]", "[:cheer:]", "[:noodles:]", "",
			"[:cake:]", "[:big_cake:]", "[:sushi:]", "[:lollipop:]",
			"[:fish:]", "[:apple:]", "[:beverage:]", "[:pepper:]",
			"[:coffee:]", "[:rice:]", "[:burger:]", "[:chips:]", "[:beer:]",
			"[:boy:]", "[:girl:]" };

	/**
	 * Keep both arrays the same length and order, since an index into one only means something in
	 * the other at the same position.
	 */
	public final static String str[] = { "hug", "love", "greedy", "laugh",
			"grin", "cool", "rate", "shy", "sweat", "orz", "applause", "kiss",
			"sleep", "scared", "heart", "doubt", "hold", "halo", "bye", "+1",
			"reunion", "pig", "gift", "yeah", "hotel", "cheer", "noodles", "",
			"cake", "big_cake", "sushi", "lollipop", "fish", "apple",
			"beverage", "pepper", "coffee", "rice", "burger", "chips", "beer",
			"boy", "girl" };
}
