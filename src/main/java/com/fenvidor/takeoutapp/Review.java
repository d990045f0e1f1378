package com.fenvidor.takeoutapp;

/*
    One row of the comments table: the good's name, the comment, its time and the account
*/
public class Review {
    private final String name;
    private final String context;
    private final String time;
    private final String account;

    public Review(String name, String context, String time, String account) {
        this.name = name;
        this.context = context;
        this.time = time;
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public String getContext() {
        return context;
    }

    public String getTime() {
        return time;
    }

    public String getAccount() {
        return account;
    }
}
