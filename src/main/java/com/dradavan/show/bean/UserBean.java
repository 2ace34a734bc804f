package com.dradavan.show.bean;

import java.io.Serializable;

/**
 * The signed-in user's profile, stored locally by Variable (Java serialization): sex "1" male,
 * brithday (sic) in unix seconds, binding_type 1 = third-party account.
 */
public class UserBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String avatar;
    private String sex;
    private String brithday;
    private int binding_type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBrithday() {
        return brithday;
    }

    public void setBrithday(String brithday) {
        this.brithday = brithday;
    }

    public int getBinding_type() {
        return binding_type;
    }
}
