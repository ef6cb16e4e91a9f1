package app.user;

import com.weldavan.m3u8downloader.api.datatypes.UserInfo;

/** Receives the user info that the backend client loads. */
public interface UserInfoListener {
    void onUserInfoLoaded(UserInfo userInfo);
}
