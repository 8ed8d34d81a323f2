/*
 * Response wrapper: return code, message and a list of letter threads.
 */
package com.garneren.models.dprivateletter;

import java.util.ArrayList;

public class LetterIndexlistBean {
    public String retCode;
    public String retMsg;
    public ArrayList<LetterIndexlistBeanItem> data;
}
