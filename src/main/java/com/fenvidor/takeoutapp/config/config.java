package com.fenvidor.takeoutapp.config;

/*
    Ad settings: the rewarded-video slot id passed to the ad SDK
*/
public class config {
    public static String mMediaId = "102345678";
}
