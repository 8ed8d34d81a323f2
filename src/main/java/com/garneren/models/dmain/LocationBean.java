/*
 * Location as strings; every field starts as an empty string, not null, until assigned.
 */
package com.garneren.models.dmain;

import java.io.Serializable;

public class LocationBean implements Serializable{
    public String longitude="";
    public String latitude="";
    public String country="";
    public String state="";
    public String city="";
    public String subLocality="";
    public String address="";
}
