/*
 * Orders "name=value" strings by the text before the first '=', comparing one character at a time.
 * A name sorts before any longer name it prefixes: "ab=1" comes before "abc=2" because the third
 * step returns -'c'.
 */
package com.garneren.http.zk;

import java.util.Comparator;

/**
 * 按 '=' 之前的参数名进行字典序比较
 */
public class DictionaryComparator implements Comparator<String>
{

	@Override
    public int compare(String arg0, String arg1)
    {
		int index=arg0.indexOf('=');
		int index2=arg1.indexOf('=');
		// index>0 means an '=' at position 0 leaves the whole string as the name.
		if(index>0)
			arg0=arg0.substring(0, index);
		if(index2>0)
			arg1=arg1.substring(0, index2);
		int ret=0;
		int len=arg0.length()>arg1.length()?arg0.length():arg1.length();
		for(int i=0;i<len;i++)
		{
			if(i<arg0.length()&&i<arg1.length())
				ret=arg0.charAt(i)-arg1.charAt(i);
			else if(i<arg0.length())
				ret=arg0.charAt(i);
			else if(i<arg1.length())
				ret=-arg1.charAt(i);
			if(ret!=0)
				break;
		}
	    return ret;
    }

}
