// Stand-in for the host app's library: one photo or video (small image = thumbnail, big image =
// the full photo or the video), Parcelable so that lists travel in Intents.
package com.cysaro.host.utils;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ImageData implements Parcelable {
    private String mImgId = "";
    private String mSmallImg = "";
    private String mBigImg = "";
    private String mImgType = "";

    public ImageData() {
    }

    public ImageData(JSONObject json) {
        mImgId = json.optString("img_id");
        mSmallImg = json.optString("small_img");
        mBigImg = json.optString("big_img");
        mImgType = json.optString("img_type");
    }

    protected ImageData(Parcel in) {
        mImgId = in.readString();
        mSmallImg = in.readString();
        mBigImg = in.readString();
        mImgType = in.readString();
    }

    public String getmImgId() { return mImgId; }
    public String getmSmallImg() { return mSmallImg; }
    public String getmBigImg() { return mBigImg; }
    public String getmImgType() { return mImgType; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImgId);
        dest.writeString(mSmallImg);
        dest.writeString(mBigImg);
        dest.writeString(mImgType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
