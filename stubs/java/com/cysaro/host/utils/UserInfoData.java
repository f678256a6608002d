// Stand-in for the host app's library: a user's profile as the API server sends it.
package com.cysaro.host.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class UserInfoData {
    private String userId = "";
    private String nickName = "";
    private ImageData avatar = new ImageData();
    private int sex;
    private int age;
    private int personality;
    private String sign = "";
    private String constellation = "";
    private String liveId = "";
    private String rcId = "";
    private int isFollow;
    private int fansCount;
    private int relationship;
    private int height;
    private int weight;
    private String job = "";
    private String hobby = "";
    private ArrayList<ImageData> pics = new ArrayList<>();
    private ArrayList<ImageData> videos = new ArrayList<>();

    public UserInfoData() {
    }

    public UserInfoData(JSONObject json) {
        userId = json.optString("user_id");
        nickName = json.optString("nick_name");
        JSONObject avatarJson = json.optJSONObject("avatar");
        if (avatarJson != null) {
            avatar = new ImageData(avatarJson);
        }
        sex = json.optInt("sex");
        age = json.optInt("age");
        personality = json.optInt("personality");
        sign = json.optString("sign");
        constellation = json.optString("constellation");
        liveId = json.optString("live_id");
        rcId = json.optString("ry_id");
        isFollow = json.optInt("is_follow");
        fansCount = json.optInt("fans_count");
        relationship = json.optInt("relationship");
        height = json.optInt("height");
        weight = json.optInt("weight");
        job = json.optString("job");
        hobby = json.optString("hobby");
        pics = images(json.optJSONArray("pics"));
        videos = images(json.optJSONArray("videos"));
    }

    private static ArrayList<ImageData> images(JSONArray array) {
        ArrayList<ImageData> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new ImageData(array.optJSONObject(i)));
        }
        return list;
    }

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickName() { return nickName; }
    public ImageData getAvatar() { return avatar; }
    public int getSex() { return sex; }
    public int getAge() { return age; }
    public int getPersonality() { return personality; }
    public String getSign() { return sign; }
    public String getConstellation() { return constellation; }
    public String getLiveId() { return liveId; }
    public String getRcId() { return rcId; }
    public int getIsFollow() { return isFollow; }
    public void setIsFollow(int isFollow) { this.isFollow = isFollow; }
    public int getFansCount() { return fansCount; }
    public int getRelationship() { return relationship; }
    public int getHeight() { return height; }
    public int getWeight() { return weight; }
    public String getJob() { return job; }
    public String getHobby() { return hobby; }
    public ArrayList<ImageData> getPics() { return pics; }
    public ArrayList<ImageData> getVideos() { return videos; }
}
